/*
 * Composes SplashScreen for the splash destination. It hands the screen the conversation view
 * model by position and the navController by name.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.common.SplashScreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

/**
 * The conversationViewModel is taken first and kept public, so code holding this object can reach
 * it.
 */
class SplashDestination(val conversationViewModel: ConversationViewModel,private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
        SplashScreen(conversationViewModel,navController = navController)
    }
}
