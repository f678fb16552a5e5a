package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an empty set of preferences when an [IOException] occurs while reading DataStore.
 *
 * @param e The throwable captured from the upstream flow.
 */
internal suspend fun FlowCollector<Preferences>.emitEmptyPreferencesOnIoError(e: Throwable) {
    // Only read failures fall back to empty preferences so collectors see defaults; anything else,
    // including cancellation, still propagates.
    if (e is IOException) {
        emit(emptyPreferences())
    } else throw e // rethrow all other exceptions
}
