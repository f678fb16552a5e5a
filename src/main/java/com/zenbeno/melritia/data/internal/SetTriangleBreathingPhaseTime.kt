package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes [seconds] into the appropriate preference key.
 *
 * @param seconds Duration in seconds to persist.
 */
internal fun MutablePreferences.setTriangleBreathingPhaseTime(seconds: Int) {
    // Overwrites any earlier value; zero or negative seconds are stored unchanged.
    this[UserPreferencesRepo.TRIANGLE_BREATHING_PHASE_TIME] = seconds
}
