/*
 * Stores each emitted message list under the conversation's id in the view model's message map,
 * replacing only that entry.
 */
package com.zenbeno.melritia.ui.conversations.viewmodel

import com.zenbeno.melritia.models.MessageModel

import kotlinx.coroutines.flow.FlowCollector

import unnamed.ConversationModel

class ConversationCollector(
    private val viewModel: ConversationViewModel,
    private val conversation: ConversationModel
) : FlowCollector<List<MessageModel>> {
    override suspend fun emit(value: List<MessageModel>) {
        // Copies the existing map so entries for other conversations survive.
        viewModel._messages.value = HashMap(viewModel._messages.value.toMutableMap().apply {
            this[conversation.id] = value.toMutableList()
        })
    }
}
