/*
 * Chooses a Dimens set from the Material 3 window width class and further splits compact windows
 * by screen width in dp. It hands that set to ProvideAppUtils, then wraps content in a
 * MaterialTheme that keeps the enclosing colour scheme and uses a typography restyled in the
 * bundled font.
 */
package com.zenbeno.melritia.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun DimenTheme(content: @Composable () -> Unit) {
    // The cast requires LocalContext to be an Activity; any other context throws
    // ClassCastException.
    val wsc = calculateWindowSizeClass(LocalContext.current as Activity)
    val configuration = LocalConfiguration.current
    // Compact windows are further split by the actual screen width
    val appDimens : Dimens = when(wsc.widthSizeClass){
        WindowWidthSizeClass.Compact -> {
            when {
                // For example, a 360dp-wide phone gets CompactSmallDimens, a 400dp one gets
                // CompactMediumDimens, and 599dp or wider falls to CompactDimens.
                configuration.screenWidthDp <= 360 -> CompactSmallDimens
                configuration.screenWidthDp < 599 -> CompactMediumDimens
                else -> CompactDimens
            }
        }
        WindowWidthSizeClass.Medium -> {
            MediumDimens
        }
        WindowWidthSizeClass.Expanded -> {
            ExpandedDimens
        }
        else -> {
            ExpandedDimens
        }
    }

    ProvideAppUtils(
        appDimens = appDimens,
    ) {
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme,
            typography = getResponsiveTypography(),
            content = content
        )
    }
}

/**
 * Material 3's default sizes, each style set in the app's one bundled font.
 */
@Composable
fun getResponsiveTypography(): Typography = Typography().run {
    // Each style is copied with only its font family replaced, so Material's sizes, weights and
    // line heights stay as they are.
    fun TextStyle.inter() = copy(fontFamily = AppFonts.interRegular)
    Typography(
        displayLarge.inter(), displayMedium.inter(), displaySmall.inter(),
        headlineLarge.inter(), headlineMedium.inter(), headlineSmall.inter(),
        titleLarge.inter(), titleMedium.inter(), titleSmall.inter(),
        bodyLarge.inter(), bodyMedium.inter(), bodySmall.inter(),
        labelLarge.inter(), labelMedium.inter(), labelSmall.inter(),
    )
}
