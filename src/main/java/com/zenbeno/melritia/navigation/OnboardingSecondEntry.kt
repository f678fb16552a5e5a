/*
 * Navigation destination for the combined second onboarding screen, which gets the navigation
 * controller, the user preferences view model and the platform window held by this class in that
 * order, while the transition scope and back-stack entry are not read.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.onboarding.CombinedOnboardingScreenSecond
import com.zenbeno.melritia.utils.PlatformWindow

internal class OnboardingSecondEntry(
    private val navController: NavHostController,
    private val userPreferencesViewModel: UserPreferencesViewModel,
    private val window: PlatformWindow,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        CombinedOnboardingScreenSecond(navController, userPreferencesViewModel, window)
    }
}
