/*
 * Holds one date and time split into text parts, serializable with kotlinx.serialization.
 */
package com.zenbeno.melritia.models

import kotlinx.serialization.Serializable

@Serializable
data class DateTimeComponents(
    val day: String,
    val month: String,
    val year: String,
    val dayOfWeek: String,
    val time: String
)
