/*
 * Called from saveChatDate inside an edit block; getChatDate reads the same key back unchanged.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * The date string is stored verbatim; its format is not checked.
 */
internal suspend inline fun MutablePreferences.setChatDate(date: String) {
    this[UserPreferencesRepo.LAST_CHAT_DATE] = date
}
