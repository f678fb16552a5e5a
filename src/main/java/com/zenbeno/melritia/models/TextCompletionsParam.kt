/*
 * Holds the stream flag and message list of a chat request and serializes both to JSON, each
 * message through MessageTurbo.toJson in list order.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

data class TextCompletionsParam(
    val stream: Boolean = false,
    val messages: List<MessageTurbo>
)

/**
 * The chat completion body: {stream, messages: [{content, role}]}.
 */
fun TextCompletionsParam.toJson(): JsonObject {
    return buildJsonObject {
        put("stream", stream)
        putJsonArray("messages") {
            // An empty message list still writes an empty messages array.
            messages.forEach { add(it.toJson()) }
        }
    }
}
