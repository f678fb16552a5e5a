/*
 * Navigation destination for the first onboarding screen that forwards the navigation controller
 * and platform window it was built with, without reading the transition scope or back-stack entry.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.onboarding.OnboardingFirst
import com.zenbeno.melritia.utils.PlatformWindow

internal class OnboardingFirstEntry(
    private val navController: NavHostController,
    private val window: PlatformWindow,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        OnboardingFirst(navController, window)
    }
}
