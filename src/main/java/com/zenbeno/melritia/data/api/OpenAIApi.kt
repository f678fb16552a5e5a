/*
 * Contract for the two calls the app makes to the language-model service: completions come back
 * raw, while moderation comes back already decoded.
 */
package com.zenbeno.melritia.data.api

import com.zenbeno.melritia.models.ModerationResponse
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonObject
import unnamed.ModerationRequest

interface OpenAIApi {

    /**
     * Posts the chat completion body; the raw response is handed back for the repository to read.
     */
    suspend fun textCompletionsTurbo(params: JsonObject): HttpResponse

    suspend fun moderateContent(request: ModerationRequest): ModerationResponse
}
