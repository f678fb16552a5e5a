/*
 * Binds BreathingExerciseScreen to a navigation destination. It keeps the navController, window
 * and user preferences view model given at construction and forwards them by position each time
 * invoke is composed.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.breathing.BreathingExerciseScreen
import com.zenbeno.melritia.utils.PlatformWindow

class BreathingScreenDestination(
    private val navController: NavHostController,
    private val window: PlatformWindow,
    private val userPreferencesViewModel: UserPreferencesViewModel
) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
        // The arguments go by position, so their order must match the screen's parameter list.
        BreathingExerciseScreen( navController,window,userPreferencesViewModel)
    }
}
