/*
 * Holds a composable lambda that draws a bold white stop label, and its RowScope receiver lets it
 * fill row-based slots such as a button's content.
 */
package com.lanvivex.cbt.ui.itemLayouts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

object RecordingDialogLambdas {
  // Content of the recording dialog's stop button
  internal val stopButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
          text = "stop", color = Color.White, fontWeight = FontWeight.Bold
      )
  }
}
