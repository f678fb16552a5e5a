package com.zenbeno.melritia.ui.conversations.viewmodel

import com.zenbeno.melritia.models.MessageModel

import kotlinx.coroutines.flow.FlowCollector

class FetchMessagesCollector(
    private val viewModel: ConversationViewModel,
    private val conversationId: String
) : FlowCollector<List<MessageModel>> {
    override suspend fun emit(value: List<MessageModel>) {
        // A fresh HashMap instance so the state flow sees a new value
        viewModel._messages.value =
            HashMap(viewModel._messages.value.toMutableMap().apply {
                // Each emission replaces this conversation's whole message list; entries for other
                // conversation ids are copied over unchanged.
                this[conversationId] = value.toMutableList()
            })
    }
}
