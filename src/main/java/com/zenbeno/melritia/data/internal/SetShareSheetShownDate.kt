package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes [date] into the appropriate preference key.
 *
 * @param date String representation of the date when the share sheet was shown.
 */
internal fun MutablePreferences.setShareSheetShownDate(date: String) {
    // Stored as plain text, so writers and readers must agree on one date format.
    this[UserPreferencesRepo.SHARESHEET_SHOWN_DATE] = date
}
