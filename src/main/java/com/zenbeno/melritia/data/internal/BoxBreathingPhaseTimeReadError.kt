/*
 * Catch step of boxBreathingPhaseTime. The empty snapshot reaches boxBreathingPhaseTimes() as if
 * nothing were stored, and the flow completes after that emission.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only IOException is swallowed as empty preferences; any other failure is rethrown.
 */
internal suspend fun FlowCollector<Preferences>.handleBoxBreathingPhaseTimeReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
