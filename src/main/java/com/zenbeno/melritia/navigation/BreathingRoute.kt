package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.breathing.BreathingExerciseList
import com.zenbeno.melritia.utils.PlatformWindow

/**
 * Passes the four float arguments from the entry to the exercise list, along with the window and
 * preferences view model.
 */
internal class BreathingRoute(val navController: NavHostController, private val window: PlatformWindow, private val userPreferencesViewModel: UserPreferencesViewModel) :
    @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each value falls back to 0f when the bundle or that key is missing.
        BreathingExerciseList(
            navController = navController,
            x = entry.arguments?.getFloat("x") ?: 0f,
            y = entry.arguments?.getFloat("y") ?: 0f,
            width = entry.arguments?.getFloat("width") ?: 0f,
            height = entry.arguments?.getFloat("height") ?: 0f,
            window = window,
            userPreferencesViewModel,
        )
    }
}
