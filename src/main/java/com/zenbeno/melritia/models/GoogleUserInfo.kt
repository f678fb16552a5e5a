/*
 * Holds a Google user's optional name, email and picture URL for serialization.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.Serializable

@Serializable
data class GoogleUserInfo(
    val name: String? = null,
    val email: String? = null,
    val pictureUrl: String? = null
)
