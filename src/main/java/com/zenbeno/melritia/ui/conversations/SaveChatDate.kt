package com.zenbeno.melritia.ui.conversations

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Saves chat date to user preferences.
 *
 * Retrieves current date from system and stores it.
 */
internal suspend fun saveChatDate(userPreferencesViewModel: UserPreferencesViewModel) {
    // Save current date to preferences
    val currentDateTime = Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
    // Keeps only the calendar date, so every chat on the same local day stores the same value.
    userPreferencesViewModel.saveChatDate(currentDateTime.date.toString())
}
