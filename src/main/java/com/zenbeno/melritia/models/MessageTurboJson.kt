/*
 * Turns a MessageTurbo into a JSON object with two string fields, content and role, for use inside
 * a request body.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Builds the object by hand, writing role through its value property.
 */
fun MessageTurbo.toJson(): JsonObject {
    return buildJsonObject {
        put("content", content)
        put("role", role.value)
    }
}
