/*
 * Reopens the most recent conversation: it asks the view model to load it, observes the
 * recentConversation state, and passes any non-null result back through onConversation before
 * setting both stress flags.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.ui.conversations.ChatScreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

internal class ChatRecentEntry(
    private val conversationViewModel: ConversationViewModel,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {

        // Runs once per entry into composition, and the loaded conversation arrives later through
        // recentConversation.
        LaunchedEffect(Unit) { conversationViewModel.loadRecentConversation() }
        val conversation by conversationViewModel.recentConversation.collectAsState()
        // Resume the recent conversation with its stress details marked as already recorded
        LaunchedEffect(conversation) { conversation?.let {
            conversationViewModel.onConversation(it)
            conversationViewModel.isStressLevelRecorded = true
            conversationViewModel.isStressReasonRecorded = true
        } }

        ChatScreen(
            navController,
            conversationViewModel = conversationViewModel,
        )
    }
}
