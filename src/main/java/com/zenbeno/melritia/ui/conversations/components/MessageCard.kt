/*
 * Renders one chat message as a rounded bubble whose side, background and text style depend on
 * whether a human sent it. MessageCard builds the full-width row and the bubble, then passes the
 * text to HumanMessageCard or BotMessageCard. The bot path trims common indentation and strips
 * underscores and double asterisks before display. Both text composables take font size and line
 * height from MaterialTheme typography.
 */
package com.zenbeno.melritia.ui.conversations.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zenbeno.melritia.theme.AppFonts

@Composable
fun MessageCard(
    message: String,
    isHuman: Boolean = false,
    indented: Boolean = false
) {
    // The row spans the full width so horizontalAlignment can push human bubbles to the end edge
    // and bot bubbles to the start; indented adds 40dp of extra top space.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .padding(start = 0.dp, top = if (indented) 40.dp else 0.dp),
        horizontalAlignment = if (isHuman) Alignment.End else Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .widthIn(min = 0.dp, max = 260.dp)
                .background(
                    color = if (isHuman) Color.White else Color(
                        0XFF1F202A
                    ),
                    shape = RoundedCornerShape(10.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // Background and text colors pair up here: a white background gets black text for
            // humans, and the fixed bot color gets white text.
            if (isHuman) {
                HumanMessageCard(message)
            } else {
                BotMessageCard(message)
            }
        }
    }
}


@Composable
fun HumanMessageCard(message: String) {
    Text(
        text = message,
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        color = Color.Black,
        fontSize = MaterialTheme.typography.headlineSmall.fontSize,
        fontFamily = AppFonts.interRegular,
        textAlign = TextAlign.Justify,
        lineHeight = MaterialTheme.typography.headlineLarge.fontSize
    )
}

@Composable
fun BotMessageCard(message: String) {
    Column(
        modifier = Modifier.wrapContentWidth().padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = removeMarkdownSyntax(message.trimIndent()),
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineSmall.fontSize,
            fontFamily = AppFonts.interRegular,
            textAlign = TextAlign.Justify,
            lineHeight = MaterialTheme.typography.headlineLarge.fontSize,
        )
    }
}
/**
 * Removes every underscore and every double asterisk, not only matched pairs, so "snake_case"
 * becomes "snakecase"; single asterisks and other markdown stay.
 */
private fun removeMarkdownSyntax(text: String): String {
    return text.replace("_", "").replace("**", "")
}
