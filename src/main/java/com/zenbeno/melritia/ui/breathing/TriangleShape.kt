package com.zenbeno.melritia.ui.breathing

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TriangleShape : Shape {
    /**
     * Isosceles triangle filling the bounds with its apex at top centre. Layout direction is
     * ignored, so it looks the same in right-to-left layouts.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val path = Path().apply {
            // Start from the top middle point
            moveTo(size.width / 2f, 0f)
            // Draw line to bottom right
            lineTo(size.width, size.height)
            // Draw line to bottom left
            lineTo(0f, size.height)
            // Close the path back to the top
            close()
        }
        // A generic path outline makes clipping follow the diagonal edges instead of the bounding
        // box.
        return Outline.Generic(path)
    }
}
