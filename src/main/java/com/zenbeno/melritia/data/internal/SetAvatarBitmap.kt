/*
 * The change is committed only when called on the MutablePreferences of a DataStore edit
 * transaction.
 */
package com.zenbeno.melritia.data.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Any byte array is stored as given, including an empty one.
 */
internal suspend inline fun MutablePreferences.setAvatarBitmap(bitmapBytes: ByteArray) {
    this[UserPreferencesRepo.AVATAR_BITMAP_KEY] = bitmapBytes
}
