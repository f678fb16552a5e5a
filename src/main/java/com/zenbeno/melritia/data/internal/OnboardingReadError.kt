/*
 * Recovers a failed Preferences read: an IOException emits one empty Preferences, so every key
 * reads as absent, and other errors are rethrown.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.handleOnboardingReadError(e: Throwable) {
    if (e is IOException) emit(emptyPreferences()) else throw e
}
