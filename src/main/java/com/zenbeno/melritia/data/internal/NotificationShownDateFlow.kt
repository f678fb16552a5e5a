/*
 * Streams the stored notification-shown date, one value for each incoming preferences snapshot.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A missing key yields an empty string instead of null.
 */
internal fun notificationShownDateFlow(preferencesFlow: Flow<Preferences>): Flow<String> = preferencesFlow.map { preferences ->
    preferences[UserPreferencesRepo.NOTIFICATION_SHOWN_DATE_KEY] ?: ""
}
