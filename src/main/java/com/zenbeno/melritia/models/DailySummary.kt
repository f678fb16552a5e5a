package com.zenbeno.melritia.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DailySummary(
    val summary: String = "",
    val factors: List<String> = emptyList(),
    @SerialName("stress_level")
    val stressLevel: String = "",
    val suggestions: List<String> = emptyList(),
    val equation: String = "",
    @SerialName("stress_factors")
    val stressFactors: List<String> = emptyList(),
    val recommendations: List<String> = emptyList()
) {

    // Falls back to the left-hand side of an "factors = level" equation when no factor list is present.
    val effectiveFactors: List<String>
        get() = when {
            factors.isNotEmpty() -> factors
            stressFactors.isNotEmpty() -> stressFactors
            equation.isNotEmpty() -> {
                // limit = 2 keeps later "=" signs on the right, so "a = b = c" gives factor "a";
                // text without "=" gives no factors.
                val parts = equation.split("=", limit = 2)
                if (parts.size == 2) listOf(parts[0].trim()) else emptyList()
            }
            else -> emptyList()
        }

    // Falls back to the right-hand side of the equation when no stress level is present.
    val effectiveStressLevel: String
        get() = when {
            stressLevel.isNotEmpty() -> stressLevel
            equation.isNotEmpty() -> {
                val parts = equation.split("=", limit = 2)
                // For "a = b = c" the level is "b = c".
                if (parts.size == 2) parts[1].trim() else ""
            }
            else -> ""
        }


    /**
     * Recommendations are used only when suggestions is empty; the two lists are never merged.
     */
    val effectiveSuggestions: List<String>
        get() = suggestions.ifEmpty { recommendations }
}
