/*
 * Supplies the content slots for a breathing-style chooser: white arrow icons for stepping back
 * and forward, and a page lambda that turns an integer index into a preview of one style.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The content description is the label that accessibility services read for this arrow.
 */
private val previousArrowIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowLeft,
        contentDescription = "Previous",
        tint = Color.White
    )
}

/**
 * The receiver and Int parameter match AnimatedContent's content lambda, where the Int is the
 * target state. Indices 0 to 2 map to styles ONE to THREE, and any other index renders nothing
 * because the when has no else branch.
 */
private val stylePreviewPage: @Composable (AnimatedContentScope.(Int) -> Unit) = { it ->
    when (it) {
        0 -> BreathingCirclePreview(style = BreathingStyle.ONE)
        1 -> BreathingCirclePreview(style = BreathingStyle.TWO)
        2 -> BreathingCirclePreview(style = BreathingStyle.THREE)
    }
}

private val nextArrowIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowRight,
        contentDescription = "Next",
        tint = Color.White
    )
}
