/*
 * Catch step for lastResetDate. When the file can't be read, the flow emits null, the same as
 * never reset, and then completes because catch ends the upstream.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * An IOException while reading falls back to empty preferences; other failures are rethrown.
 */
internal suspend inline fun FlowCollector<Preferences>.handleLastResetDateReadError(exception: Throwable) {
    if (exception is IOException) {
        emit(emptyPreferences())
    } else {
        throw exception
    }
}
