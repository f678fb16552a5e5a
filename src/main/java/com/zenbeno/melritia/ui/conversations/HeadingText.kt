/*
 * Wraps Material Text for headings in AppFonts.interRegular, passing through the caller's size,
 * alignment and weight. It differs from GeneralText only in accepting a weight.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import com.zenbeno.melritia.theme.AppFonts

/**
 * Heading text in the app font, with the weight the caller gives. The colour comes from the
 * surrounding content colour.
 */
@Composable
fun HeadingText(
    text: String,
    fontSize: TextUnit,
    textAlign: TextAlign? = null,
    fontWeight: FontWeight? = null
) {
    // A null weight leaves it to the surrounding text style, so without one a heading renders like
    // GeneralText.
    Text(
        text = text,
        fontSize = fontSize,
        textAlign = textAlign,
        fontWeight = fontWeight,
        fontFamily = AppFonts.interRegular
    )
}
