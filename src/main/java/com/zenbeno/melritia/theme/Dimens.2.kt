package com.zenbeno.melritia.theme

import androidx.compose.ui.unit.dp

/**
 * Picked for compact windows at most 360dp wide. Unlisted fields take the defaults declared in
 * Dimens.
 */
val CompactSmallDimens = Dimens(
    xxSmall = 2.dp,
    xSmall = 6.dp,
    small = 10.dp,
    medium = 8.dp,
    large = 15.dp,
    xLarge = 26.dp,
    xxLarge = 30.dp,
    xxxLarge = 60.dp,
    avatarSize = 42.dp,
    cardPadding = 34.dp,
    cardElevation = 26.dp,
    cardRadius = 30.dp,

    iconSize = 35.dp,
    buttonHeight = 25.dp,
    inputFieldHeight = 230.dp,

    topNavBarHeight = 200.dp,
    navBarItemHeight = 40.dp,

    logoHeight = 300.dp,

    bottomSheetMaxHeight = 400.dp,

    buttonRadius = 55.dp,
    pillButtonRadius = 18.dp,
    alertDialogButtonRadius = 55.dp,
    alertDialogButtonHeight = 60.dp,
    alertDialogRadius = 190.dp,
    actionRowHeight = 160.dp,
    fabSize = 70.dp,

    instructionGifSize = 15.dp,
    testBoardHeight = 120.dp,
)

/**
 * Picked for compact windows 361–598dp wide.
 */
val CompactMediumDimens = Dimens(
    xxSmall = 2.dp,
    xSmall = 8.dp,
    small = 13.dp,
    medium = 17.dp,
    large = 25.dp,
    xLarge = 30.dp,
    xxLarge = 35.dp,
    xxxLarge = 75.dp,
    avatarSize = 50.dp,
    cardPadding = 40.dp,
    cardElevation = 30.dp,
    cardRadius = 40.dp,
)



/**
 * Picked for compact windows 599dp or wider. Also the LocalAppDimens fallback.
 */
val CompactDimens = Dimens(
    xxSmall = 3.dp,
    xSmall = 10.dp,
    small = 15.dp,
    medium = 20.dp,
    large = 30.dp,
    xLarge = 36.dp,
    xxLarge = 40.dp,
    xxxLarge = 75.dp,
    avatarSize = 50.dp,
    cardPadding = 40.dp,
    cardElevation = 30.dp,
)



/**
 * Picked for the Medium width class.
 */
val MediumDimens = Dimens(
    xxSmall = 3.dp,
    xSmall = 10.dp,
    small = 15.dp,
    medium = 20.dp,
    large = 30.dp,
    xLarge = 36.dp,
    xxLarge = 40.dp,
    avatarSize = 58.dp,
    cardPadding = 46.dp,
    cardElevation = 34.dp,
    xxxLarge = 100.dp,
)



/**
 * Picked for the Expanded width class and for any unrecognised class.
 */
val ExpandedDimens = Dimens(
    xxSmall = 5.dp,
    xSmall = 15.dp,
    small = 20.dp,
    medium = 25.dp,
    large = 35.dp,
    xLarge = 30.dp,
    xxLarge = 45.dp,
    avatarSize = 63.dp,
    cardPadding = 52.dp,
    cardElevation = 39.dp,
    xxxLarge = 135.dp,
    cardRadius = 110.dp,
)
