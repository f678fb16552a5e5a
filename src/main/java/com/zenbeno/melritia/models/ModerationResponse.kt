/*
 * Serializable moderation reply: an id, a model name and Result entries.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.Serializable

@Serializable
data class ModerationResponse(
    val id: String,
    val model: String,
    val results: List<Result>
)
