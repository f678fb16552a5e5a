package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored journal count, defaulting to 0 when unset.
 *
 * @param preferences Latest snapshot of stored preferences.
 */
internal suspend fun FlowCollector<Int>.emitJournalCount(preferences: Preferences) {
    // Same fallback as the chat count: an absent key emits 0, never null.
    emit(preferences[UserPreferencesRepo.JOURNAL_COUNT_KEY] ?: 0)
}
