/*
 * Provides the button labels and stepper arrow icons for a duration picker dialog as composable
 * lambdas, so each can be passed straight into a content slot.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.zenbeno.melritia.theme.AppFonts

/**
 * The RowScope receiver matches the content parameter of a Material Button, which lays out its
 * children in a row. The scope itself is not used here.
 */
private val cancelButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "Cancel",
        color = Color.Black,
        fontSize = MaterialTheme.typography.titleMedium.fontSize,
        fontFamily = AppFonts.interRegular
    )
}

/**
 * Uses the same size and font as the Cancel label. Only the text and its white color differ.
 */
private val saveButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = "Save",
        color = Color.White,
        fontSize = MaterialTheme.typography.titleMedium.fontSize,
        fontFamily = AppFonts.interRegular
    )
}

/**
 * The left arrow stands for lowering the value. Its content description is what accessibility
 * services read aloud.
 */
private val decrementArrowIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowLeft,
        contentDescription = "Decrement",
        tint = Color.White
    )
}

/**
 * Mirrors the decrement icon, using the right arrow and an "Increment" description.
 */
private val incrementArrowIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.KeyboardArrowRight,
        contentDescription = "Increment",
        tint = Color.White
    )
}
