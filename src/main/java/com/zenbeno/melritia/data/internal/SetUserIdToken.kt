package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes [userIdToken] into the appropriate preference key.
 *
 * @param userIdToken String representation of the user id token.
 */
internal fun MutablePreferences.setUserIdToken(userIdToken: String) {
    // Overwrites any earlier token; clearing it needs a key removal, not this setter.
    this[UserPreferencesRepo.USER_ID_TOKEN] = userIdToken
}
