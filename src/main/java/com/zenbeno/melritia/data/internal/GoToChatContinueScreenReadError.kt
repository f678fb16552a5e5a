/*
 * Recovers goToChatContinueScreen after an I/O failure by emitting one false, its default, before
 * the flow completes. Other errors still fail the collection.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * An IOException is replaced by empty preferences; every other exception propagates.
 */
internal suspend fun FlowCollector<Preferences>.handleGoToChatContinueScreenReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
