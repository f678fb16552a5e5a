/*
 * Serializable record of one question and its answer in a conversation, with time-based defaults
 * for id and createdAt; equality and hashing cover five fields, not type.
 */
package com.zenbeno.melritia.models

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class MessageModel(
    var id: String = Clock.System.now().toEpochMilliseconds().toString(),
    var conversationId: String = "",
    var question: String = "",
    var answer: String = "",
    var type: Int = 0,
    var createdAt: Instant = Clock.System.now()
) {
    fun isRecent(): Boolean {
        // Recent means at most 10000 ms old: 9500 ms gives true, 10001 ms false; a future
        // createdAt also passes.
        return Clock.System.now().minus(createdAt).inWholeMilliseconds <= 10000
    }

    // type is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageModel) return false
        if (id != other.id) return false
        if (conversationId != other.conversationId) return false
        if (question != other.question) return false
        if (answer != other.answer) return false
        if (createdAt != other.createdAt) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the same five fields equals compares with multiplier 31, so equal messages hash
        // alike.
        return (((id.hashCode() * 31 + conversationId.hashCode()) * 31 + question.hashCode()) * 31 + answer.hashCode()) *
            31 + createdAt.hashCode()
    }
}
