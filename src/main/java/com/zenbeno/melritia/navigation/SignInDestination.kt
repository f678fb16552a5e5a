/*
 * Shows SignInScreen for the sign-in destination. The window, navController and user preferences
 * view model given to the constructor are passed by name each time invoke is composed.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.authModule.SignInScreen
import com.zenbeno.melritia.utils.PlatformWindow

/**
 * The window comes first here, so positional callers must follow this order or use named
 * arguments.
 */
class SignInDestination(private val window: PlatformWindow,
                        private val navController: NavHostController,
                        private val userPreferencesViewModel: UserPreferencesViewModel) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
            SignInScreen(
                window = window,
                navController = navController,
                userPreferencesViewModel = userPreferencesViewModel
            )
    }
}
