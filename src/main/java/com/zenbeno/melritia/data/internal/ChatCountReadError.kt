/*
 * Recovers chatCount's upstream. The empty snapshot passes through chatCounts() as if no count
 * were stored, and the flow ends after that one value.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * IOException yields empty preferences so the flow continues; other errors still propagate.
 */
internal suspend fun FlowCollector<Preferences>.handleChatCountReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
