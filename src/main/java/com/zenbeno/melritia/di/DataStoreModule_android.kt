/*
 * Registers Android singletons in Koin that resolve a Context binding: a DataStore and a
 * DailyNotificationScheduler.
 */
package com.zenbeno.melritia.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.data.internal.createDataStore
import com.zenbeno.melritia.service.DailyNotificationScheduler
import org.koin.core.module.Module
import org.koin.dsl.module

fun platformDataStoreModule(): Module = module {
    single<DataStore<*>> { createDataStore(get<Context>()) }
    // Koin builds singles lazily on first request, so the UserPreferencesRepo binding may be
    // declared in another module.
    single { DailyNotificationScheduler(get<Context>(), get<UserPreferencesRepo>()) }
}
