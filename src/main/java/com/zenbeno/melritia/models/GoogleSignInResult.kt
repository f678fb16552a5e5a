/*
 * Carries a Google sign-in outcome: tokens and email, or an error message.
 */
package com.zenbeno.melritia.models

data class GoogleSignInResult(
    val idToken: String? = null,
    val accessToken: String? = null,
    val email: String? = null,
    val error: String? = null
)
