package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * Transforms raw preferences into chat count updates.
 */
internal fun Flow<Preferences>.chatCounts(): Flow<Int> = transform { preferences ->
    emitChatCount(preferences)
}
