/*
 * Catch step of triangleBreathingPhaseTime. When the file can't be read, the flow emits 4, its
 * default, and then completes.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * IOException becomes empty preferences so reads continue; any other throwable is rethrown.
 */
internal suspend fun FlowCollector<Preferences>.handleTriangleBreathingPhaseTimeReadError(e: Throwable) {
    if (e is IOException) {
        emit(emptyPreferences())
    } else {
        throw e
    }
}
