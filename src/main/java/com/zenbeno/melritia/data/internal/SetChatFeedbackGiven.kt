/*
 * Used by saveChatFeedbackGiven within an edit transaction; chatFeedbackGiven reads this key and
 * treats its absence as false.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites any previous value, so passing false clears the flag.
 */
internal suspend inline fun MutablePreferences.setChatFeedbackGiven(
    isGiven: Boolean
) {
    this[UserPreferencesRepo.CHAT_FEEDBACK_GIVEN] = isGiven
}
