/*
 * Updates the view model's recent messages, and sometimes chat feedback, from non-empty lists
 * only.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import com.zenbeno.melritia.models.MessageModel

import kotlinx.coroutines.flow.FlowCollector

class RecentConversationCollector(private val viewModel: ConversationViewModel) : FlowCollector<List<MessageModel>> {
    override suspend fun emit(value: List<MessageModel>) {
        if (value.isNotEmpty()) {
            // Empty first question: recent keeps two items, feedback the first; e.g. five items
            // give recent [0,1], feedback [0]. Otherwise only one.
            when (value[0].question.length) {
                0 -> {
                    viewModel._recentMessages.value = value.take(2)
                    viewModel._chatFeedback.value = value.take(1)
                }

                else -> {
                    viewModel._recentMessages.value = value.take(1)
                }
            }
        }
    }
}
