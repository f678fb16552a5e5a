/*
 * Reports the screen width in dp and translates Material 3's window width class into the app's own
 * three-value enum, so that callers do not have to opt in to the experimental API.
 */
package com.zenbeno.melritia.theme

import android.app.Activity
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

@Composable
fun getDeviceWidth() : Int{
    return LocalConfiguration.current.screenWidthDp
}

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun getWindowSizeClass() = calculateWindowSizeClass(LocalContext.current as Activity).widthSizeClass.let {
    // Unknown classes map to Compact here, whereas DimenTheme treats them as Expanded.
    when(it){
        WindowWidthSizeClass.Compact -> com.zenbeno.melritia.theme.WindowWidthSizeClass.Compact
        WindowWidthSizeClass.Medium -> com.zenbeno.melritia.theme.WindowWidthSizeClass.Medium
        WindowWidthSizeClass.Expanded -> com.zenbeno.melritia.theme.WindowWidthSizeClass.Expanded
        else -> com.zenbeno.melritia.theme.WindowWidthSizeClass.Compact
    }
}
