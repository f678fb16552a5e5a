/*
 * Recovery step for userNickname. A read failure becomes one emission of the empty-string default,
 * after which that collection completes.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * After an IOException downstream sees empty preferences, so every key reads as absent.
 */
internal suspend fun FlowCollector<Preferences>.handleUserNicknameReadError(e: Throwable){
    if (e is IOException) {
        emit(emptyPreferences())
    } else {
        throw e
    }
}
