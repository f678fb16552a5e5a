/*
 * Pairs a date with its day number and month label, both derived from that date unless given
 * explicitly.
 */
package com.zenbeno.melritia.ui.insights

import kotlinx.datetime.LocalDate

data class DateInfo(
    val date: LocalDate,
    val dayOfMonth: Int = date.dayOfMonth,
    val monthAbbr: String = getMonthAbbreviation(date.month)
)
