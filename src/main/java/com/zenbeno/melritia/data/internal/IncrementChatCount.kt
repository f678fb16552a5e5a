/*
 * Adds one to the stored chat count; an absent key reads as 0, so it becomes 1.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

internal fun incrementChatCount(prefs: MutablePreferences) {
    val current = prefs[UserPreferencesRepo.CHAT_COUNT_KEY] ?: 0
    prefs[UserPreferencesRepo.CHAT_COUNT_KEY] = current + 1
}
