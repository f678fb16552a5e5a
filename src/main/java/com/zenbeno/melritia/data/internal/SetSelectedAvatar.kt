package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes [avatarName] into the appropriate preference key.
 *
 * @param avatarName Avatar resource name chosen by the user.
 */
internal fun MutablePreferences.setSelectedAvatar(avatarName: String) {
    // Overwrites any earlier choice; the name is stored exactly as passed.
    this[UserPreferencesRepo.SELECTED_AVATAR_KEY] = avatarName
}
