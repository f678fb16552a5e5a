/*
 * Serializable message pairing text content with a TurboRole, user by default.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.Serializable
import unnamed.TurboRole

@Serializable
data class MessageTurbo(
    val content: String = "",
    val role: TurboRole = TurboRole.user
)
