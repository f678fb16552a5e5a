/*
 * Opens the chat screen on a fresh conversation by asking the shared conversation view model to
 * start one before the screen shows it.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.conversations.ChatScreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

internal class ChatNewEntry(
    private val conversationViewModel: ConversationViewModel,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {

        // Keyed on Unit, so newConversation runs once when this entry enters composition rather
        // than on every recomposition, and the first ChatScreen frame may still show the previous
        // conversation.
        LaunchedEffect(Unit) {
            conversationViewModel.newConversation()
        }

        ChatScreen(
            navController,
            conversationViewModel = conversationViewModel,
        )
    }
}
