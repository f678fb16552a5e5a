/*
 * Meant as the catch step of a preferences read. The empty snapshot makes the avatar bytes read as
 * absent, and the flow completes after that one emission.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * A read IOException becomes empty preferences, so collectors fall back to defaults.
 */
internal suspend fun FlowCollector<Preferences>.handleAvatarBitmapBytesReadError(e: Throwable) {
    if (e is IOException)
        emit(emptyPreferences())
    else
        throw e
}
