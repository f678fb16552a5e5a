/*
 * Collects layout spacing and component sizes in one data class and defines five preset instances
 * of it. Each preset overrides only the fields it names and takes the constructor defaults for the
 * rest.
 */
package com.zenbeno.melritia.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing fields, navHeight and sLogoSize default to 0.dp, while the other sizes have nonzero
 * defaults that presets inherit when they omit them.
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
    val stressRC : Dp = 300.dp,
    val stressRR : Dp = 300.dp,
    val stressLO : Dp = 55.dp,
    val soundGrid : Dp = 400.dp,
    val antiStress : Dp = 600.dp,
    val bottomBarH : Dp = 85.dp,
    val bottomIcon : Dp = 24.dp,
    val bottomBarPlus : Dp = 75.dp,
    val cSideShape: Dp = 80.dp,
    val loadingBar: Dp = 250.dp,
    val rectangleH: Dp = 200.dp,
    val exploreImg : Dp = 95.dp,
    val cp : Dp = 20.dp,
    val numberPicker: Dp = 180.dp
)

/**
 * The only preset that sets every field, mostly below the defaults; for example, bottomBarH is
 * 55.dp versus 85.dp.
 */
val CompactSmallDimens = Dimens(
    extraSmall = 2.dp,
    small1 = 6.dp,
    small2 = 10.dp,
    small3 = 8.dp,
    medium1 = 15.dp,
    medium2 = 26.dp,
    medium3 = 30.dp,
    navHeight = 60.dp,
    bLogoSize = 42.dp,
    logoSize = 34.dp,
    sLogoSize = 26.dp,
    lumiDMoodIcon = 30.dp,

    topLogo = 35.dp,
    topIcon = 25.dp,
    stressRC = 230.dp,

    stressRR = 200.dp,
    stressLO = 40.dp,

    soundGrid = 300.dp,

    antiStress = 400.dp,

    bottomBarH = 55.dp,
    bottomIcon = 18.dp,
    bottomBarPlus = 55.dp,
    cSideShape = 60.dp,
    loadingBar = 190.dp,
    rectangleH = 160.dp,
    exploreImg = 70.dp,

    cp = 15.dp,
    numberPicker = 120.dp,
)

/**
 * Omitted sizes such as bottomBarH keep their defaults, here 85.dp.
 */
val CompactMediumDimens = Dimens(
    extraSmall = 2.dp,
    small1 = 8.dp,
    small2 = 13.dp,
    small3 = 17.dp,
    medium1 = 25.dp,
    medium2 = 30.dp,
    medium3 = 35.dp,
    navHeight = 75.dp,
    bLogoSize = 50.dp,
    logoSize = 40.dp,
    sLogoSize = 30.dp,
    lumiDMoodIcon = 40.dp,
)



/**
 * Matches CompactMediumDimens on navHeight and logo sizes but uses larger spacing, and
 * lumiDMoodIcon falls back to the 50.dp default.
 */
val CompactDimens = Dimens(
    extraSmall = 3.dp,
    small1 = 10.dp,
    small2 = 15.dp,
    small3 = 20.dp,
    medium1 = 30.dp,
    medium2 = 36.dp,
    medium3 = 40.dp,
    navHeight = 75.dp,
    bLogoSize = 50.dp,
    logoSize = 40.dp,
    sLogoSize = 30.dp,
)



/**
 * Uses the same spacing as CompactDimens, and only navHeight and the logo sizes grow; for example,
 * logoSize goes from 40.dp to 46.dp.
 */
val MediumDimens = Dimens(
    extraSmall = 3.dp,
    small1 = 10.dp,
    small2 = 15.dp,
    small3 = 20.dp,
    medium1 = 30.dp,
    medium2 = 36.dp,
    medium3 = 40.dp,
    bLogoSize = 58.dp,
    logoSize = 46.dp,
    sLogoSize = 34.dp,
    navHeight = 100.dp,
)



/**
 * navHeight 135.dp and lumiDMoodIcon 110.dp are the largest values for those fields among the
 * presets.
 */
val ExpandedDimens = Dimens(
    extraSmall = 5.dp,
    small1 = 15.dp,
    small2 = 20.dp,
    small3 = 25.dp,
    medium1 = 35.dp,
    medium2 = 30.dp,
    medium3 = 45.dp,
    bLogoSize = 63.dp,
    logoSize = 52.dp,
    sLogoSize = 39.dp,
    navHeight = 135.dp,
    lumiDMoodIcon = 110.dp,
)
