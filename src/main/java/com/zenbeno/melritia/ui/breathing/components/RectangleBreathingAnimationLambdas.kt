/*
 * Holds the message the rectangle breathing animation shows when a cycle ends, as a composable
 * lambda used as AnimatedVisibility content.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.zenbeno.melritia.theme.AppFonts

/**
 * The text and style match the box version, but this is a separate value, so editing one leaves
 * the other unchanged. The "2s" is a fixed literal.
 */
internal val rectangleGreatJobMessage: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    Text(
        text = "Great job! Next cycle in 2s",
        color = Color.White,
        fontSize = MaterialTheme.typography.headlineSmall.fontSize,
        fontFamily = AppFonts.interRegular,
        fontWeight = FontWeight.Medium
    )
}
