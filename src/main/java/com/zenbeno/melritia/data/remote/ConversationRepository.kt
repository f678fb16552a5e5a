/*
 * Declares suspending operations to read, create, update and delete conversations and to set a
 * conversation's summary, so every call must run inside a coroutine.
 */
package com.zenbeno.melritia.data.remote

import unnamed.ConversationModel

interface ConversationRepository {

    /**
     * The result is nullable, so callers must handle the case where no conversation is returned.
     */
    suspend fun fetchRecentConversation(): ConversationModel?

    suspend fun fetchConversations(): List<ConversationModel>

    suspend fun newConversation(conversation: ConversationModel): ConversationModel

    suspend fun updateConversation(conversation: ConversationModel): ConversationModel

    suspend fun deleteConversation(conversationId: String)

    suspend fun updateConversationSummary(conversationId: String, summary: String)

}
