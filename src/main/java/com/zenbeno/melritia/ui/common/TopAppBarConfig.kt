/*
 * Holds top app bar display settings. Every field has a default, so callers pass only what
 * differs. Defaults are white background, black content, 4 dp elevation, no back or menu button,
 * and avatar shown.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class TopAppBarConfig(
    val backgroundColor: Color = Color.White,
    val contentColor: Color = Color.Black,
    val elevation: Dp = 4.dp,
    val showBackButton: Boolean = false,
    val showMenuButton: Boolean = false,
    val title: String = "",
    val subtitle: String? = null,
    val actionIcon: Painter? = null,
    val avatarIcon: Boolean = true
)
