/*
 * Shows the chat screen for a destination that carries arguments, handing the screen the
 * navigation controller and the shared conversation view model given at construction.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.conversations.ChatScreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

internal class ChatEntryWithArgs(
    private val navController: NavHostController,
    private val conversationViewModel: ConversationViewModel,
) {

    /**
     * The navigation host calls this with the transition scope and back-stack entry, and the
     * screen shows whatever conversation the view model already holds.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val prompt = backStackEntry.arguments?.getString("prompt")
        ChatScreen(
            navController,
            conversationViewModel = conversationViewModel,
        )
    }
}
