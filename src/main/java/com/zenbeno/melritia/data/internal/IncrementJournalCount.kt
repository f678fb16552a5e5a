/*
 * Adds one to the stored journal count; an absent key reads as 0, so the first call stores 1.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

internal fun incrementJournalCount(prefs: MutablePreferences) {
    val current = prefs[UserPreferencesRepo.JOURNAL_COUNT_KEY] ?: 0
    prefs[UserPreferencesRepo.JOURNAL_COUNT_KEY] = current + 1
}
