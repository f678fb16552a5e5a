/*
 * Catch step used by getChatDate. An unreadable file yields null, which looks the same as a date
 * never saved, and the returned flow then completes.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * On IOException, emit empty preferences instead of failing; rethrow everything else.
 */
internal suspend fun FlowCollector<Preferences>.handleChatDateReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
