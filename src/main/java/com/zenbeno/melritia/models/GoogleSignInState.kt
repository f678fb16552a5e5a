/*
 * Tracks a Firebase sign-in's result and loading flag; an empty error means none.
 */
package com.zenbeno.melritia.models

import dev.gitlive.firebase.auth.AuthResult

data class GoogleSignInState(
    val success: AuthResult? = null,
    val loading: Boolean = false,
    val error: String = ""
)
