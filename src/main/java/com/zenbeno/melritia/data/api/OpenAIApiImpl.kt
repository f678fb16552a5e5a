/*
 * Sends both service requests through the injected Ktor client as JSON POSTs. The completion call
 * returns the HttpResponse untouched, so status and body are left to the caller. The moderation
 * call reads the body as text and decodes it with the injected Json.
 */
package com.zenbeno.melritia.data.api

import com.zenbeno.melritia.models.ModerationResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import unnamed.ModerationRequest

/**
 * Paths are relative to the client's default base URL, which also carries the Authorization header.
 */
class OpenAIApiImpl(
    private val client: HttpClient,
    private val json: Json
) : OpenAIApi {

    override suspend fun textCompletionsTurbo(params: JsonObject): HttpResponse =
        client.post("v1/chat/completions") {
            contentType(ContentType.Application.Json)
            setBody(params)
        }

    override suspend fun moderateContent(request: ModerationRequest): ModerationResponse {
        val response = client.post("v1/moderations") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Decoding throws a serialization exception if the body does not match ModerationResponse,
        // for example when the service returns an error payload.
        return json.decodeFromString<ModerationResponse>(response.bodyAsText())
    }
}
