/*
 * Requests one non-streamed text completion from the view model's repository, built from journal
 * params for the new message, and returns the resulting string.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.models.TextCompletionsParam

class JournalFeedbackRequest(
    private val viewModel: ConversationViewModel,
    private val newMessageModel: MessageModel
) {
    suspend operator fun invoke(): String {
        return viewModel.openAIRepo.textCompletions(
            TextCompletionsParam(
                stream = false,
                messages = viewModel.getJournalParamsTurbo(newMessageModel)
            )
        )
    }
}
