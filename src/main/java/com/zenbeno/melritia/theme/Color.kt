/*
 * Top-level Compose color constants, each given as a 32-bit ARGB literal and shared by reference
 * across the theme.
 */
package com.zenbeno.melritia.theme

import androidx.compose.ui.graphics.Color

/**
 * Every literal starts with an FF alpha byte, so all colors here are fully opaque.
 */
val MdCrcleClr = Color(0xFFF2F2FF)
val Grey = Color(0xFF545454)
val appBlack = Color(0xFF07070A)
val appGreen = Color(0xFF329E43)
val DarkBlueShade = Color(0xFF404D72)
val BeigeShade = Color(0xFFD4BDAC)
val LightCreamShade = Color(0xFFFFF1DB)
val darkBeigeShade = Color(0xFFA56C13)
val LightPinkBgShade = Color(0xFFF2F2F4)
/**
 * Same value as appBlack but a separate constant; editing one leaves the other.
 */
val bgBlack = Color(0xFF07070A)
/**
 * Same value as LightCreamShade, but kept as a separate constant.
 */
val LightBrownBottomNavBgShade = Color(0xFFFFF1DB)
val noticeItem = Color(0xFFD3BDAD)
val textInputContent = Color(0xFF777777)
val brdrGry = Color(0xFFEAEAEA)
val darkBeige = Color(0xFFE09766)
val primary = Color(0xFF212121)
val secondary = Color(0xFF424242)
val SleepGreen = Color(0xFF4CAF50)
