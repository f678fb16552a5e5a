/*
 * Reads the current instant, converts it to local date and time in the device's default time zone,
 * and formats each part as text for a DateTimeComponents value. The day is two digits, the month
 * three uppercase letters, the weekday capitalized, and the time a zero-padded 12-hour clock with
 * AM or PM.
 */
package com.zenbeno.melritia.models

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun getDateTimeComponents(): DateTimeComponents {
    val instant = Clock.System.now()
    val tz = TimeZone.currentSystemDefault()
    val ldt = instant.toLocalDateTime(tz)

    val day = ldt.dayOfMonth.toString().padStart(2, '0')
    // Month enum names are uppercase English, so JANUARY becomes "JAN".
    val month = ldt.month.name.take(3)
    val year = ldt.year.toString()
    // MONDAY becomes "Monday": the whole name is lowercased, then only its first letter is
    // uppercased.
    val dayOfWeek = ldt.dayOfWeek.name.lowercase().replaceFirstChar { it.uppercase() }

    // 12-hour clock: midnight shows as 12
    val hour12 = when {
        // Hours 13 to 23 become 1 to 11; noon stays 12 through else.
        ldt.hour > 12 -> ldt.hour - 12
        ldt.hour == 0 -> 12
        else -> ldt.hour
    }
    // Uses the raw 24-hour value, so 12:05 is PM and 00:05 is "12:05:00 AM".
    val amPm = if (ldt.hour >= 12) "PM" else "AM"
    // Each field is padded to two digits, so 14:07:09 gives "02:07:09 PM".
    val time = "${hour12.toString().padStart(2, '0')}:${
        ldt.minute.toString().padStart(2, '0')
    }:${
        ldt.second.toString().padStart(2, '0')
    } $amPm"


    return DateTimeComponents(
        day = day,
        month = month,
        year = year,
        dayOfWeek = dayOfWeek,
        time = time
    )
}
