/*
 * Catch step of followUpQuery. An unreadable store gives one null, as if no query had been saved,
 * after which the flow completes.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits empty preferences for IOException only; other throwables are rethrown unchanged.
 */
internal suspend fun FlowCollector<Preferences>.handleFollowUpQueryReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
