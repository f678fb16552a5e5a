package com.zenbeno.melritia.models

/**
 * Unlike the other models, there are no defaults, so every field is required.
 */
data class ModerationResponse(
    val id: String,
    val model: String,
    val results: List<Result>
)
