package com.zenbeno.melritia.ui.breathing

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class RectangularShape(
    private val widthToHeightRatio: Float = 1.5f
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Calculate the actual width and height to maintain the ratio
        val height: Float
        val width: Float

        // With ratio 1.5, a 300x100 space gives a 150x100 rectangle offset 75 from the left. A
        // 150x300 space gives 150x100 offset 100 from the top.
        if (size.width / size.height > widthToHeightRatio) {
            // Available width is too large, constrain by height
            height = size.height
            width = height * widthToHeightRatio
        } else {
            // Available height is too large, constrain by width
            width = size.width
            height = width / widthToHeightRatio
        }

        // Center the rectangle in the available space
        val left = (size.width - width) / 2f
        val top = (size.height - height) / 2f
        val right = left + width
        val bottom = top + height

        return Outline.Rectangle(Rect(left, top, right, bottom))
    }
}
