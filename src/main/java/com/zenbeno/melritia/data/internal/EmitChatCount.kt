package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the stored chat count, defaulting to 0 when unset.
 *
 * @param preferences Latest snapshot of stored preferences.
 */
internal suspend fun FlowCollector<Int>.emitChatCount(preferences: Preferences) {
    // An unset key, as in empty preferences, emits 0 rather than null.
    emit(preferences[UserPreferencesRepo.CHAT_COUNT_KEY] ?: 0)
}
