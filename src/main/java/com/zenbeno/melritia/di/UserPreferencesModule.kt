/*
 * Registers one UserPreferencesRepo shared app-wide and builds a new UserPreferencesViewModel each
 * time one is requested, both through Koin.
 */
package com.zenbeno.melritia.di

import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun userPreferencesModule(): Module = module {
    single { UserPreferencesRepo(get()) }
    factory { UserPreferencesViewModel(get()) }
}
