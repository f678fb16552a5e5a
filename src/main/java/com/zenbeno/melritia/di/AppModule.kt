/*
 * Combines seven Koin modules into the root module and adds a single app-wide SavedStateHandle,
 * created empty.
 */
package com.zenbeno.melritia.di

import androidx.lifecycle.SavedStateHandle
import com.lanvivex.cbt.di.firebaseModule
import org.koin.dsl.module

fun appModule() = module {
    includes(
        networkModule(),
        firebaseModule(),
        repositoryModule(),
        dataStoreModule(),
        userPreferencesModule(),
        getInsightsModule(),
        platformModule()
    )
    single { SavedStateHandle() }
}
