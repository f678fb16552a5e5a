/*
 * Builds and posts a reminder notification that opens MainActivity with a route to show, then
 * records the date and logs an analytics event. showNotification makes sure the channel exists and
 * wraps an intent carrying the route in a PendingIntent keyed by the notification id. It posts the
 * notification under that same id, and only after that writes the shown date and logs the event.
 * It is a suspend function, so callers need a coroutine.
 */
package com.zenbeno.melritia.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenbeno.melritia.MainActivity
import com.zenbeno.melritia.constants.CHANNEL_ID
import com.zenbeno.melritia.constants.CHANNEL_NAME
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.ui.analytics.AnalyticsWrapper
import java.time.LocalDate

/**
 * Posts a notification on the general channel that opens MainActivity, then stores today's date
 * as the shown date, so DailyNotificationScheduler.scheduleDailyCheck skips the rest of the day.
 */
class NotificationManagerWrapper(
    private val context: Context,
    private val userPreferencesRepo: UserPreferencesRepo,
    private val analyticsWrapper: AnalyticsWrapper
) {
    private val notificationManager = NotificationManagerCompat.from(context)

    suspend fun showNotification(notificationId: Int, title: String, message: String, routeToOpen: String) {
        // Creating an existing channel again changes nothing, so this runs on every call.
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(CHANNEL_NAME)
                .build()
        )

        val intent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK lets the activity start from this non-activity context; CLEAR_TOP reuses a
            // MainActivity already in the task and removes the activities above it instead of
            // stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("routeToOpen", routeToOpen)
        }
        // Using notificationId as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras on a reused one, so a repeated id opens the
        // newest route.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Auto-cancel removes the notification once it is tapped. The small icon is a built-in
        // platform drawable.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // Without the notification permission on Android 13 and later, the system drops it.
        notificationManager.notify(notificationId, notification)

        // LocalDate.toString writes ISO yyyy-MM-dd text for the device's local date.
        userPreferencesRepo.updateNotificationShownDate(LocalDate.now().toString())
        analyticsWrapper.logEvent(
            "daily_notification_shown",
            mapOf("notification_id" to notificationId, "route_to_open" to routeToOpen)
        )
    }
}
