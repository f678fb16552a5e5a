package com.zenbeno.melritia.ui.conversations

import androidx.compose.runtime.MutableState

import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Handles back navigation with data refresh.
 *
 * Shows loading state, refreshes today's summary, waits briefly, then navigates.
 */
internal suspend fun backNavigation(
    conversationViewModel: ConversationViewModel,
    onBackClick: () -> Unit,
    isNavigatingBack: MutableState<Boolean>
) {
    // On success the loading flag stays set and isNavigatingBack is not reset here.
    try {
        // Set loading state
        conversationViewModel.summaryRepository.setLoading(true)

        // Trigger data refresh
        conversationViewModel.refreshTodaySummary()

        // Short delay before navigating
        delay(200)

        // Navigate back
        onBackClick()
    } catch (e: Exception) {
        // Cancellation is passed on untouched. Only a failure clears loading and re-enables
        // navigation; the error is printed, not rethrown.
        if (e is CancellationException) throw e
        conversationViewModel.summaryRepository.setLoading(false)
        isNavigatingBack.value = false
        println("Error during back navigation: ${e.message}")
    }
}
