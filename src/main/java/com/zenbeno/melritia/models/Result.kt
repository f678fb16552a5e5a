package com.zenbeno.melritia.models

/**
 * Both maps are keyed by category name; a missing key reads as null.
 */
data class Result(
    val categories: Map<String, Boolean>,
    val category_scores: Map<String, Float>,
    val flagged: Boolean,
)
