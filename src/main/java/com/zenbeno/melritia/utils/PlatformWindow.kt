/*
 * Lets composables recolour the status bar. getPlatformWindow takes the Window from the
 * composition's Activity, and SetStatusBarColor writes the colour and the icon tone to it.
 */
package com.zenbeno.melritia.utils

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat

class PlatformWindow(val window: Window)

/**
 * The cast throws when LocalContext is not an Activity.
 */
@Composable
fun getPlatformWindow(): PlatformWindow = PlatformWindow((LocalContext.current as Activity).window)

/**
 * darkIcons = true draws dark status bar icons, for light backgrounds.
 */
@Composable
fun SetStatusBarColor(window: PlatformWindow, color: Color, darkIcons: Boolean) {
    /**
     * SideEffect writes only after a composition succeeds, and writes again after every
     * recomposition.
     */
    SideEffect {
        window.window.statusBarColor = color.toArgb()
        WindowCompat.getInsetsController(window.window, window.window.decorView)
            .isAppearanceLightStatusBars = darkIcons
    }
}
