/*
 * Wraps Material Text so body copy always uses AppFonts.interRegular, with the caller choosing the
 * size and, optionally, the alignment.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import com.zenbeno.melritia.theme.AppFonts

/**
 * Body text in the app font. The colour comes from the surrounding content colour, so a button's
 * content colour applies to it.
 */
@Composable
fun GeneralText(
    text: String,
    fontSize: TextUnit,
    textAlign: TextAlign? = null
) {
    // A null textAlign leaves alignment to Text's default.
    Text(
        text = text,
        fontSize = fontSize,
        textAlign = textAlign,
        fontFamily = AppFonts.interRegular
    )
}
