package com.zenbeno.melritia.navigation

import androidx.compose.runtime.MutableState
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import unnamed.ConversationModel

/**
 * Loads a conversation into the ViewModel.
 * This finds the conversation in the list or fetches it directly.
 *
 * @param conversationId The ID of the conversation to load
 * @param conversationViewModel The ViewModel to update
 * @param errorMessage Mutable state to update with any error messages
 * @param isLoading Mutable state to update with loading status
 */
suspend fun loadConversation(
    conversationId: String,
    conversationViewModel: ConversationViewModel,
    errorMessage: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    // Validate conversation ID
    if (conversationId.isEmpty()) {
        // An empty ID returns before any state lookup or fetch.
        errorMessage.value = "Invalid conversation ID"
        isLoading.value = false
        return
    }

    try {
        // Look for the conversation in state first
        val foundConversation: ConversationModel? =
            conversationViewModel.conversationsState.value.find { it.id == conversationId }

        // Otherwise fall back to the repository
        val conversationToLoad = foundConversation ?: withContext(Dispatchers.IO) {
            // If not in state, fetch directly
            try {
                // Fetches the whole conversation list and filters it by ID locally.
                conversationViewModel.conversationRepo.fetchConversations()
                    .find { it.id == conversationId }
            } catch (e: Exception) {
                // A fetch failure reports its message and yields null, so the not-found branch
                // below also runs for it.
                withContext(Dispatchers.Main) {
                    errorMessage.value = e.message ?: "Unknown error occurred"
                    isLoading.value = false
                }
                null
            }
        }

        // If conversation not found, show error
        if (conversationToLoad == null) {
            errorMessage.value = "Conversation not found"
            isLoading.value = false
            return
        }

        // Initialize the conversation
        conversationViewModel.onConversation(conversationToLoad)

        // Mark the stress level and reason as already recorded
        conversationViewModel.isStressLevelRecorded = true
        conversationViewModel.isStressReasonRecorded = true

        // Wait for messages to be loaded
        var retries = 0
        // Polls up to 5 times at 500 ms each, so loading waits at most about 2.5 seconds. It stops
        // early once any message for this conversation is present.
        while (retries < 5) {
            delay(500)
            val messages = conversationViewModel.messagesState.value[conversationId]
            if (!messages.isNullOrEmpty()) {
                break
            }
            retries++
        }

        // Loading is cleared even when the polling runs out without messages, and no error is set
        // in that case.
        isLoading.value = false
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "Unknown error occurred"
        isLoading.value = false
    }
}
