/*
 * Forwards errors to the view model's handleError under a message-fetch label.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

class OnConversationErrorHandler(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke(error: Throwable) {
        viewModel.handleError(error, "Error fetching messages")
    }
}
