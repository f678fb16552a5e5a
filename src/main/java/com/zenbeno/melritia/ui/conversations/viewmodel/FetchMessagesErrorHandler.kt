/*
 * Passes any failure to the view model's handleError with a fetch-messages label.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

class FetchMessagesErrorHandler(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke(error: Throwable) {
        viewModel.handleError(error, "Error fetching messages")
    }
}
