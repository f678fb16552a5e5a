/*
 * Forwards errors to the view model's handleError under a recent-messages label.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

class RecentConversationErrorHandler(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke(error: Throwable) {
        viewModel.handleError(error, "Error fetching recent messages")
    }
}
