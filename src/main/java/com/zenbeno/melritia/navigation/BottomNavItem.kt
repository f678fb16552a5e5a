/*
 * Defines the two bottom-bar entries, each pairing an existing navigation route with a label and
 * icon.
 */
package com.zenbeno.melritia.navigation

import org.jetbrains.compose.resources.DrawableResource

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.anti_stress
import melritia.composeapp.generated.resources.home

/**
 * Items shown in the bottom navigation bar.
 */
sealed class BottomNavItem(
    val route: String,
    val title: String,
    val icon: DrawableResource
) {
    /**
     * Navigates to the same route registered for the home destination.
     */
    object Home : BottomNavItem(
        route = NavRoutes.HomeScreen.route,
        title = "Home",
        icon = Res.drawable.home
    )

    /**
     * Reuses the anti-stress screen's route, so tapping it opens AntiStressRoute.
     */
    object AntiStress : BottomNavItem(
        route = NavRoutes.AntiStressScreen.route,
        title = "Anti-stress",
        icon = Res.drawable.anti_stress
    )
}
