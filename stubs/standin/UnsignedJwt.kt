// Not a stand-in itself: the unsigned JWTs ("alg": "none") that the sign-in stand-ins hand out as
// id tokens, so code that decodes a token reads real claims.
package standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Base64

object UnsignedJwt {
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    /**
     * header.payload. with an empty signature; claims with a null value are left out.
     */
    fun encode(claims: Map<String, String?>): String {
        val header = JsonObject(mapOf("alg" to JsonPrimitive("none"), "typ" to JsonPrimitive("JWT")))
        val payload = JsonObject(claims.filterValues { it != null }.mapValues { JsonPrimitive(it.value) })
        return listOf(header, payload).joinToString(".", postfix = ".") {
            encoder.encodeToString(it.toString().toByteArray())
        }
    }

    /**
     * The payload's text claims; throws IllegalArgumentException for a token that is not a JWT.
     */
    fun claims(token: String): Map<String, String> {
        val payload = token.split('.').getOrNull(1) ?: throw IllegalArgumentException("Not a JWT")
        return Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(payload))).jsonObject
            .mapValues { it.value.jsonPrimitive.content }
    }
}
