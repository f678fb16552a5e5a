/*
 * Wraps a single font resource in a FontFamily that Compose text can reference.
 */
package com.zenbeno.melritia.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.zenbeno.melritia.R

object AppFonts {
    val interRegular = FontFamily(
        Font(R.font.inter_24pt_regular)
    )
}
