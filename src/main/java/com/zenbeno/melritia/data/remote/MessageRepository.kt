/*
 * Declares message access: reads return Flows that can emit successive lists for one conversation,
 * while creation and deletion are one-shot suspending calls.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.MessageModel
import kotlinx.coroutines.flow.Flow

interface MessageRepository {

    fun fetchMessages(conversationId: String): Flow<List<MessageModel>>

    fun fetchRecentMessages(conversationId: String): Flow<List<MessageModel>>

    suspend fun createMessage(message: MessageModel): MessageModel

    suspend fun deleteMessage(messageId: String)

}
