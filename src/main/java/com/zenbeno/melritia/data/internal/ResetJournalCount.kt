/*
 * Zeroes the stored journal count in a set of mutable DataStore preferences, replacing any earlier
 * value.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

internal suspend inline fun MutablePreferences.resetJournalCount() {
    this[UserPreferencesRepo.JOURNAL_COUNT_KEY] = 0
}
