// Stand-in for dev.gitlive firebase-firestore: how the in-process store encodes values (kotlinx
// JSON, defaults included, unknown fields ignored on reading) and orders them (Firestore's order).
package dev.gitlive.firebase.firestore

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.serializer

@PublishedApi
internal val firestoreJson = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
}

/**
 * A type with no serializer of its own (a Map of Any, say) is encoded value by value.
 */
@PublishedApi
internal inline fun <reified T> encodeObject(data: T): JsonObject {
    val json = try {
        firestoreJson.encodeToJsonElement(serializer<T>(), data)
    } catch (e: SerializationException) {
        encodeAny(data)
    }
    return json as? JsonObject
        ?: throw IllegalArgumentException("$data was encoded as $json. Must be of the form Map<String, Any?>")
}

/**
 * Encodes by the runtime class: plain values, maps and lists as they are, anything else with its
 * class's serializer.
 */
@PublishedApi
internal fun encodeAny(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { (key, item) -> key.toString() to encodeAny(item) })
    is Iterable<*> -> JsonArray(value.map(::encodeAny))
    else -> firestoreJson.encodeToJsonElement(serializer(value.javaClass), value)
}

/**
 * Firestore's value order: null, then booleans, numbers, strings, arrays, maps.
 */
internal fun compareFieldValues(a: JsonElement, b: JsonElement): Int {
    val byType = typeRank(a) - typeRank(b)
    return when {
        byType != 0 -> byType
        a is JsonPrimitive && b is JsonPrimitive && typeRank(a) == 1 -> a.boolean.compareTo(b.boolean)
        a is JsonPrimitive && b is JsonPrimitive && typeRank(a) == 2 -> a.double.compareTo(b.double)
        // Firestore orders strings by UTF-8 bytes, while these compare by UTF-16 code units.
        // Arrays and maps compare by their JSON text, so [10] sorts before [9], where Firestore
        // compares element by element.
        a is JsonPrimitive && b is JsonPrimitive -> a.content.compareTo(b.content)
        else -> a.toString().compareTo(b.toString())
    }
}

internal fun sameValueType(a: JsonElement, b: JsonElement) = typeRank(a) == typeRank(b)

private fun typeRank(value: JsonElement) = when {
    value is JsonNull -> 0
    value is JsonPrimitive && value.isString -> 3
    value is JsonPrimitive && value.booleanOrNull != null -> 1
    value is JsonPrimitive -> 2
    value is JsonArray -> 4
    else -> 5
}
