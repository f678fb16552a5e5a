/*
 * Holds the message the box breathing animation shows when a cycle ends, as a composable lambda
 * used as AnimatedVisibility content.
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
 * The "2s" is a fixed literal. It is not read from any timing value, so it stays the same whatever
 * delay the caller uses.
 */
internal val boxGreatJobMessage: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    Text(
        text = "Great job! Next cycle in 2s",
        color = Color.White,
        fontSize = MaterialTheme.typography.headlineSmall.fontSize,
        fontFamily = AppFonts.interRegular,
        fontWeight = FontWeight.Medium
    )
}
