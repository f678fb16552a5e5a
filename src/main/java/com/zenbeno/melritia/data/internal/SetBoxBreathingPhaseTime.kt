/*
 * Called by saveBoxBreathingPhaseTime inside dataStore.edit, so the value is committed with that
 * transaction.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Any Int is stored as given; no range is enforced here.
 */
internal suspend inline fun MutablePreferences.setBoxBreathingPhaseTime(seconds: Int) {
    this[UserPreferencesRepo.BOX_BREATHING_PHASE_TIME] = seconds
}
