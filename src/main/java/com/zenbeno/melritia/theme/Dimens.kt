package com.zenbeno.melritia.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes left at 0.dp collapse to nothing unless the caller building Dimens sets them. Nonzero
 * defaults apply whenever omitted, and copy() replaces only the fields it names.
 */
data class Dimens(
    val extraSmall: Dp = 0.dp,
    val small1: Dp = 0.dp,
    val small2: Dp = 0.dp,
    val small3: Dp = 0.dp,
    val medium1: Dp = 0.dp,
    val medium2: Dp = 0.dp,
    val medium3: Dp = 0.dp,
    val navHeight: Dp = 0.dp,
    val bLogoSize : Dp = 50.dp,
    val logoSize : Dp = 80.dp,
    val sLogoSize : Dp = 0.dp,
    val lumiDMoodIcon: Dp = 50.dp,
    val topLogo : Dp = 50.dp,
    val topIcon : Dp = 30.dp,
    val StressRC : Dp = 300.dp,
    val StressRR : Dp = 300.dp,
    val StressLO : Dp = 55.dp,
    val SoundGrid : Dp = 400.dp,
    val AntiStress : Dp = 600.dp,
    val bottomBarH : Dp = 85.dp,
    val bottomIcon : Dp = 24.dp,
    val bottomBarPlus : Dp = 75.dp,
    val CSideShape: Dp = 80.dp,
    val loadingBar: Dp = 250.dp,
    val RectangleH: Dp = 200.dp,
    val exploreImg : Dp = 95.dp,
    val cp : Dp = 20.dp,
    val numberPicker: Dp = 180.dp
)
