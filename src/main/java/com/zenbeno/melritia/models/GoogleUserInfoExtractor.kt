/*
 * Builds a GoogleUserInfo from a Google ID token. It first reads the claims locally through
 * JwtDecoder. If that throws, it calls Google's userinfo endpoint and sends the token as a bearer
 * credential. Only the local decode is guarded, so errors from the network call or JSON parsing
 * reach the caller.
 */
package com.zenbeno.melritia.models

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Service responsible for extracting user information from Google Auth tokens
 */
class GoogleUserInfoExtractor(
    private val httpClient: HttpClient = HttpClient(),
    private val jwtDecoder: JwtDecoder = JwtDecoder()
) {

    /**
     * Extracts user information from Google Auth token
     */
    suspend fun extractUserInfo(idToken: String): GoogleUserInfo {
        // Any exception from decode, such as one for a malformed token, switches to the network
        // path.
        return try {
            // Try to decode JWT token first
            val decoded = jwtDecoder.decode(idToken)
            // Missing claims arrive here as empty strings rather than nulls, unlike on the
            // fallback path.
            GoogleUserInfo(
                name = decoded["name"],
                email = decoded["email"],
                pictureUrl = decoded["picture"]
            )
        } catch (e: Exception) {
            // Fallback to Google API
            fetchUserInfoFromGoogle(idToken)
        }
    }

    /**
     * Fetches user information from Google API as a fallback
     */
    private suspend fun fetchUserInfoFromGoogle(idToken: String): GoogleUserInfo {
        val httpResponse = httpClient.get("https://www.googleapis.com/oauth2/v3/userinfo") {
            headers {
                append("Authorization", "Bearer $idToken")
            }
        }

        // Throws if the body is not JSON, and the jsonObject calls below throw if it is not a JSON
        // object.
        val userInfoJson = Json.parseToJsonElement(httpResponse.bodyAsText())

        // Extract fields from the Google userinfo response
        val name = userInfoJson.jsonObject["name"]?.jsonPrimitive?.content
        val email = userInfoJson.jsonObject["email"]?.jsonPrimitive?.content
        val pictureUrl = userInfoJson.jsonObject["picture"]?.jsonPrimitive?.content

        return GoogleUserInfo(
            name = name,
            email = email,
            pictureUrl = pictureUrl
        )
    }
}
