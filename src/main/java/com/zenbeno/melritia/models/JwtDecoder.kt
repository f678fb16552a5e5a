/*
 * Parses a JWT and returns its name, email and picture claims as a map that always holds all three
 * keys.
 */
package com.zenbeno.melritia.models

import com.auth0.android.jwt.JWT

/**
 * Service responsible for decoding JWT tokens
 */
class JwtDecoder {

    /**
     * Decodes a JWT token and extracts relevant claims
     */
    fun decode(token: String): Map<String, String> {
        val jwt = JWT(token)
        return buildMap {
            // Extract relevant claims
            put("name", jwt.getClaim("name").asString() ?: "")
            put("email", jwt.getClaim("email").asString() ?: "")
            put("picture", jwt.getClaim("picture").asString() ?: "")
        }
    }
}
