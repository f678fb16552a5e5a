/*
 * Sends chat completion and moderation requests through OpenAIApi and turns their replies into
 * plain strings for callers. textCompletions serializes the params, reads the raw response body
 * and passes it to parseCompletionResponse, which pulls the first choice's message content out of
 * the JSON. Neither path throws on failure: both return or emit a fixed text instead, so callers
 * get a string in every case.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.data.api.OpenAIApi
import com.zenbeno.melritia.models.TextCompletionsParam
import com.zenbeno.melritia.models.toJson
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import unnamed.ModerationRequest

class OpenAIRepositoryImpl(
    private val openAIApi: OpenAIApi,
    private val json: Json
) : OpenAIRepository {


    override suspend fun textCompletions(params: TextCompletionsParam): String {
        return try {
            val response = openAIApi.textCompletionsTurbo(params.toJson())
            val jsonString = response.bodyAsText()
            println("Raw response: $jsonString")
            parseCompletionResponse(jsonString)
        } catch (e: Exception) {
            println("Exception in textCompletions: ${e.stackTraceToString()}")
            "Something went wrong, please try again!"
        }
    }

    /**
     * Walks choices[0].message.content. A missing key or an empty choices array yields "" rather
     * than an error, so {"choices":[]} gives "".
     */
    private fun parseCompletionResponse(jsonString: String): String {
        // An empty body is returned as it is, without being parsed.
        if (jsonString.isEmpty()) return jsonString
        return try {
            val openAIResponse = json.parseToJsonElement(jsonString)
            println("Parsed JSON element: $openAIResponse")
            val choicesArray = openAIResponse.jsonObject["choices"]?.jsonArray
            println("Choices array: $choicesArray")
            choicesArray?.firstOrNull()?.jsonObject?.get("message")?.jsonObject?.get("content")?.jsonPrimitive?.content
                ?: ""
        } catch (e: Exception) {
            println("Exception in parseCompletionResponse: ${e.stackTraceToString()}")
            "Something went wrong, please try again!"
        }
    }

    /**
     * Each collection of this flow emits exactly one string: the flagged notice, the safe notice
     * or the error text.
     */
    override suspend fun moderateContent(input: String): Flow<String> = flow {
        try {
            val response = openAIApi.moderateContent(ModerationRequest(input))
            val isFlagged = response.results.any { it.flagged }
            // Gathers the category names whose value is true from every result, so a name that is
            // true in two results appears twice.
            val flaggedCategories =
                response.results.flatMap { result ->
                    result.categories.filter { it.value }.keys
                }
            if (isFlagged) {
                emit("Content flagged. Categories: $flaggedCategories")
            } else {
                emit("Content is safe.")
            }
        } catch (e: Exception) {
            emit("An error occurred. Exception: ${e.message}")
        }
    }
}
