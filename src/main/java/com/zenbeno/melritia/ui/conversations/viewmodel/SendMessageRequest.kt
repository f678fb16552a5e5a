/*
 * Fetches a non-streamed completion for the current conversation plus the user's nickname and
 * returns the resulting string.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import com.zenbeno.melritia.models.TextCompletionsParam

import kotlinx.coroutines.flow.first

class SendMessageRequest(private val viewModel: ConversationViewModel) {
    suspend operator fun invoke(): String {
        // first() waits for one nickname emission then stops collecting.
        val nickName = viewModel.userPreferencesRepo.getUserNickname().first()
        return viewModel.openAIRepo.textCompletions(
            TextCompletionsParam(
                stream = false,
                messages = viewModel.getMessagesParamsTurbo(
                    viewModel._currentConversation.value,
                    nickName
                )
            )
        )
    }
}
