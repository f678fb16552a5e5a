package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * Maps updates to emit box-breathing phase time preferences.
 */
internal fun Flow<Preferences>.boxBreathingPhaseTimes(): Flow<Int> = transform { preferences ->
    emitBoxBreathingPhaseTime(preferences)
}
