/*
 * Registers the Android-side Koin singletons, each built lazily on first request, drawing on the
 * Android Context that Koin was started with.
 */
package com.zenbeno.melritia.di

import android.app.NotificationManager
import android.content.Context
import com.zenbeno.melritia.helpers.InAppReviewHelper
import com.zenbeno.melritia.overlay.PlatformShareHandler
import com.zenbeno.melritia.service.ActivityManager
import com.zenbeno.melritia.service.PlatformGoogleAuth
import com.zenbeno.melritia.service.UrlHandler
import com.zenbeno.melritia.service.VibrationService
import com.zenbeno.melritia.ui.analytics.AnalyticsWrapper
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

fun platformModule() = module {
    // Any class asking Koin for a CoroutineDispatcher gets the IO dispatcher.
    single<CoroutineDispatcher> { Dispatchers.IO }
    // get() resolves a Context from Koin, which the factory needs.
    single<ReviewManager> { ReviewManagerFactory.create(get()) }
    single { AnalyticsWrapper(get()) }
    // The lambda reads ActivityManager.currentActivity each time it is invoked, not once when the
    // helper is created.
    single { InAppReviewHelper(get()) { ActivityManager.currentActivity } }
    single { UrlHandler(androidContext()) }
    single { PlatformShareHandler() }
    single { PlatformGoogleAuth(androidContext()) }
    single { VibrationService(get()) }
    single { androidContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
}
