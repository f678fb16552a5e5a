package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the box-breathing phase duration, defaulting to 4 when unset.
 *
 * @param preferences Latest snapshot of stored preferences.
 */
internal suspend fun FlowCollector<Int>.emitBoxBreathingPhaseTime(preferences: Preferences) {
    // Only a missing key falls back to 4; a stored 0 is emitted unchanged.
    emit(preferences[UserPreferencesRepo.BOX_BREATHING_PHASE_TIME] ?: 4)
}
