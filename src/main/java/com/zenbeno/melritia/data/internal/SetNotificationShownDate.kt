/*
 * Takes the edit's preferences as a parameter. updateNotificationShownDate calls it inside
 * dataStore.edit, so the write commits as one transaction.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites any earlier value; the date string is stored as given, unparsed.
 */
internal fun setNotificationShownDate(
    preferences: MutablePreferences,
    date: String
){
    preferences[UserPreferencesRepo.NOTIFICATION_SHOWN_DATE_KEY] = date
}
