/*
 * Composes InsightsScreen with only the navController. Neither the animated content scope nor the
 * back stack entry is passed on to the screen.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.insights.InsightsScreen

/**
 * Insights tab.
 */
class InsightsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
        InsightsScreen(navController = navController)
    }
}
