/*
 * Guards chatFeedbackGiven. On an I/O failure the flow reports false, the same as feedback never
 * given, and then stops, because catch ends the upstream.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Read failures (IOException) become empty preferences; non-IO exceptions keep terminating the
 * flow.
 */
internal suspend fun FlowCollector<Preferences>.handleChatFeedbackReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
