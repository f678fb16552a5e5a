/*
 * Composes HomeScreen for the home destination. It forwards the navController, window,
 * conversation view model and user preferences view model captured at construction.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.home.HomeScreen
import com.zenbeno.melritia.utils.PlatformWindow

/**
 * Unlike the other constructor values, conversationViewModel is a public property, so any code
 * holding this instance can read it.
 */
class HomeDestination(private val navController: NavHostController, private val window: PlatformWindow,val conversationViewModel: ConversationViewModel,
                      private val userPreferencesViewModel: UserPreferencesViewModel) {
    @Composable
    operator fun invoke(
        animatedContentScope: androidx.compose.animation.AnimatedContentScope,
        backStackEntry: androidx.navigation.NavBackStackEntry
    ) {
        // The arguments are positional, so this order must match HomeScreen's parameters.
        HomeScreen(navController,window,conversationViewModel,userPreferencesViewModel)
    }
}
