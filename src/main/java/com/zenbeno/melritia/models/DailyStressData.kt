/*
 * Pairs one calendar date with its stress level; hasData defaults to true.
 */
package com.zenbeno.melritia.models

import kotlinx.datetime.LocalDate

data class DailyStressData(
    val date: LocalDate,
    val stressLevel: StressLevel,
    val hasData: Boolean = true
)
