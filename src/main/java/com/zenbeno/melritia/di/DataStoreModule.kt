/*
 * Adds the platform data store bindings by including that module.
 */
package com.zenbeno.melritia.di

import org.koin.dsl.module

fun dataStoreModule() = module {
    includes(platformDataStoreModule())
}
