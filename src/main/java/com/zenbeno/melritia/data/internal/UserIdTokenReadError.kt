/*
 * Guards the userIdToken flow. On a read failure it yields null, the same as no saved token, and
 * that collection then ends.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only an IOException is swallowed by emitting empty preferences; everything else propagates.
 */
internal suspend fun FlowCollector<Preferences>.handleUserIdTokenReadError(e: Throwable){
    if (e is IOException) {
        emit(emptyPreferences())
    } else {
        throw e
    }
}
