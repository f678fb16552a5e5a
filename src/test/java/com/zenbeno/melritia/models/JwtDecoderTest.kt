/*
 * Builds a three-part token by hand and checks the claim map JwtDecoder returns. Claims in the
 * payload come back as written, an absent claim (picture) reads as an empty string, and a string
 * with no dots throws.
 */
package com.zenbeno.melritia.models

import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JwtDecoderTest {

    /**
     * JWT segments are base64url without '=' padding.
     */
    private fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

    @Test
    fun decodesClaimsAndRefusesMalformedToken() {
        val token = part("""{"alg":"none"}""") + "." +
            part("""{"sub":"1","name":"Ada Lovelace","email":"ada@example.com"}""") + ".sig"

        val claims = JwtDecoder().decode(token)

        assertEquals("Ada Lovelace", claims["name"])
        assertEquals("ada@example.com", claims["email"])
        assertEquals("", claims["picture"])
        assertThrows(Exception::class.java) { JwtDecoder().decode("not-a-token") }
    }
}
