/*
 * Wraps the profile screen as a callable navigation destination, passing only the held navigation
 * controller and ignoring the animation scope and back-stack entry.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.profilePage.ProfileScreen

internal class ProfileRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ProfileScreen(navController = navController)
    }
}
