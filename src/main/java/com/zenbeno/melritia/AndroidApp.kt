/*
 * Application entry point that initializes Firebase and then starts Koin with the app module,
 * before any activity is created.
 */
package com.zenbeno.melritia

import android.app.Application
import com.zenbeno.melritia.di.appModule
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class AndroidApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // ✅ Initialize Firebase
        FirebaseApp.initializeApp(this)
        // Provide Application context for Koin
        startKoin {
            androidLogger()
            androidContext(this@AndroidApp)
            // Dependencies resolved later through koinInject and by inject() come from the modules
            // registered here.
            modules(appModule())
        }
    }
}
