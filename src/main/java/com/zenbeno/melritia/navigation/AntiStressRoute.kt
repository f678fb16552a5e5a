/*
 * Wraps the anti-stress screen as a callable navigation destination; invoking it ignores the
 * animation scope and back-stack entry and passes only the held navigation controller.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.antiStress.AntiStressScreen

internal class AntiStressRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AntiStressScreen(navController = navController)
    }
}
