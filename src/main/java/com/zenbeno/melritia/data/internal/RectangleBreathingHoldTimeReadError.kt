/*
 * Recovery step for the rectangleBreathingHoldTime flow. DataStore read errors arrive here from
 * catch, and an I/O failure ends in a single emission that the map turns into the 6-second
 * default.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal extension function reusing the catch block of the preference flows to reduce duplication.
 *
 * @param exception exception raised while reading the preferences. An IOException is caught and empty
 * preferences are emitted instead; any other exception is rethrown.
 */
internal suspend inline fun FlowCollector<Preferences>.handleRectangleBreathingHoldTimeReadError(exception: Throwable) {
    // Being inline, this emit runs directly in the caller's catch lambda. The flow completes right
    // after this one value.
    if (exception is IOException) {
        emit(emptyPreferences())
    } else {
        // Rethrowing keeps cancellation and every non-I/O failure visible to the collector rather
        // than hiding it behind empty preferences.
        throw exception
    }
}
