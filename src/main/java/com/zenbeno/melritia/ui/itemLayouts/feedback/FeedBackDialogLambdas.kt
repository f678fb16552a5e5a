/*
 * Provides the feedback dialog's submit button label as one lambda stored in an object, so every
 * composition passes the same instance.
 */
package com.zenbeno.melritia.ui.itemLayouts.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Content for a RowScope slot such as a button label: white 14sp "submit" text.
 */
object FeedBackDialogLambdas {
  /**
   * Colour and size are fixed values, not read from the theme.
   */
  internal val submitButtonLabel: (@Composable RowScope.() -> Unit) = @Composable {
    Text(
      text = "submit",
      color = Color.White,
      fontSize = 14.sp
    )
  }
}
