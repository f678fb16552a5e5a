/*
 * Builds the breathing exercise list for a navigation destination. It reads four float arguments
 * from the back-stack entry and passes them as extra insets, together with the window and
 * preferences view model held since construction.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.breathing.BreathingExerciseList
import com.zenbeno.melritia.utils.PlatformWindow

internal class BreathingRoute(val navController: NavHostController, private val window: PlatformWindow, private val userPreferencesViewModel: UserPreferencesViewModel) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        BreathingExerciseList(
            navController = navController,
            extraStart = entry.arguments?.getFloat("x") ?: 0f,
            extraTop = entry.arguments?.getFloat("y") ?: 0f,
            extraEnd = entry.arguments?.getFloat("width") ?: 0f,
            extraBottom = entry.arguments?.getFloat("height") ?: 0f,
            window = window,
            userPrefsViewModel = userPreferencesViewModel,
        )
    }
}
