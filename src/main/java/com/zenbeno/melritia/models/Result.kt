/*
 * Holds per-category boolean flags and float scores, plus one overall flagged value.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.Serializable

@Serializable
data class Result(
    val categories: Map<String, Boolean>,
    val category_scores: Map<String, Float>,
    val flagged: Boolean,
)
