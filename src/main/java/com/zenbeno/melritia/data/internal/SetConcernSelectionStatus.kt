/*
 * Invoked by saveConcernSelectionStatus inside dataStore.edit. The hasSeenConcernSelection flow
 * reads the key back and reports false until it is first written.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites the stored flag; false marks the selection as unseen again.
 */
internal suspend inline fun MutablePreferences.setConcernSelectionStatus(
    hasSeenConcernSelection: Boolean) {
    this[UserPreferencesRepo.HAS_SEEN_CONCERN_SELECTION] = hasSeenConcernSelection
}
