package com.zenbeno.melritia.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zenbeno.melritia.ui.home.components.FeedbackSection

/**
 * Feedback section that shrinks slightly and shows a white border while pressed.
 */
internal val lambda1: @Composable AnimatedVisibilityScope.() -> Unit = {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f,
    )
    Box(
        modifier = Modifier
            .scale(scale)
            .then(
                if (isPressed) {
                    // Scale sits before the border in the chain, so the border shrinks with the
                    // content. At 0.95, a 200dp-wide box draws at 190dp.
                    Modifier.border(
                        width = 1.dp,
                        color = Color.White,
                        shape = RoundedCornerShape(16.dp)
                    )
                } else {
                    // Both states draw the same 1dp, 16dp-rounded border; only the colour changes
                    // between white and transparent.
                    Modifier.border(
                        width = 1.dp,
                        color = Color.Transparent,
                        shape = RoundedCornerShape(16.dp)
                    )
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { },
        contentAlignment = Alignment.TopStart,
    ) {
        // The click handler is empty and indication is null, so a press only drives the scale and
        // border, with no ripple.
        FeedbackSection()
    }
}
