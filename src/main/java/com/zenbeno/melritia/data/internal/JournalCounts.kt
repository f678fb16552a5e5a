package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * Transforms raw preferences into journal count updates.
 */
internal fun Flow<Preferences>.journalCounts(): Flow<Int> = transform { preferences ->
    emitJournalCount(preferences)
}
