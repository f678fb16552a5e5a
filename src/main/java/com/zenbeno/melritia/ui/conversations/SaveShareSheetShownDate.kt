package com.zenbeno.melritia.ui.conversations

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Saves last shown date for share bottom sheet to user preferences.
 *
 * Stores the current local date and time.
 */
internal suspend fun saveShareSheetShownDate(
    userPreferencesViewModel: UserPreferencesViewModel
) {
    val currentDateTime = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
    // Stores the full local date and time text, not only the date, in the device's current time
    // zone.
    userPreferencesViewModel.saveShareSheetShownDate(currentDateTime.toString())
}
