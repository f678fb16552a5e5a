package com.zenbeno.melritia.data.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

/**
 * Call once per process: two DataStores on the same file fail when used.
 */
fun createDataStore(context: Context): DataStore<Preferences> =
    PreferenceDataStoreFactory.create(produceFile = { context.filesDir.resolve("user_preferences.preferences_pb") })
