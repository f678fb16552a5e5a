/*
 * Used as the catch step of rectangleBreathingInhaleExhaleTime. After an I/O read failure, that
 * flow emits its default of 4 once and then completes.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Preferences>.handleRectangleBreathingInhaleExhaleTimeReadError(exception: Throwable) {
    if (exception is IOException) {
        // After an I/O failure, readers see every key as absent instead of the flow failing.
        emit(emptyPreferences())
    } else {
        // Non-I/O errors reach the collector.
        throw exception
    }
}
