/*
 * Adapts the breathing exercise list to a navigation destination. The class keeps the
 * navController, window and preferences view model, and its composable invoke passes them on to
 * BreathingExerciseList.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.breathing.BreathingExerciseList
import com.zenbeno.melritia.utils.PlatformWindow

/**
 * Its invoke takes the same two values that a navigation composable entry hands to its content.
 */
class BreathingListDestination(private val navController: NavHostController,private val window: PlatformWindow, private val userPreferencesViewModel: UserPreferencesViewModel) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
        BreathingExerciseList(
            navController,
            window = window,
            userPrefsViewModel = userPreferencesViewModel
        )
    }
}
