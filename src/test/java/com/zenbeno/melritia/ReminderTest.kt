/*
 * Follows the daily reminder from app start to notification. Launching as a returning user
 * schedules one alarm aimed at NotificationReceiver. Firing that alarm's PendingIntent makes the
 * receiver post a notification titled with the saved nickname that opens MainActivity. The date it
 * was shown is stored, so the next launch schedules nothing for today. Alarms come from
 * Robolectric's AlarmManager shadow, filtered by the target receiver's class so alarms for other
 * components are ignored.
 */
package com.zenbeno.melritia

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zenbeno.melritia.service.NotificationReceiver
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Daily reminder. */
class ReminderTest : AppTestBase() {

    @Test
    fun appStartSchedulesTheReminderThatIsPostedOnceADay() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(alarmManager)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun reminderAlarms() = alarms.scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.component?.className == NotificationReceiver::class.java.name }
        returningUser()
        // The nickname is saved before launch because the reminder's title is built from it.
        runBlocking { prefs.saveNickname("Sam") }

        launch()
        waitForText("Are you feeling stressed?")
        compose.waitUntil(5_000) { reminderAlarms().isNotEmpty() }
        val alarm = reminderAlarms().single()
        val operation = alarm.operation!!
        // Calendar uses the default time zone, so the trigger time is read as local hour and
        // minute and must be 7:48.
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(7 to 48, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))

        // The alarm goes off: the receiver posts the reminder, which opens the app.
        operation.send()
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitUntil(10_000) { notifications.allNotifications.isNotEmpty() }
        val reminder = notifications.allNotifications.single()
        assertEquals("Hey Sam", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(
            "What's on your mind today?",
            reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        )
        assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component?.className)

        // Shown today: the next start of the app schedules no reminder for today.
        val today = LocalDate.now().toString()
        // The shown date is stored in yyyy-MM-dd form, matching LocalDate's toString, and is
        // polled until it appears.
        storedEventually(today) { prefs.getNotificationShownDate().first() }
        // The first launch's alarm is cancelled and the activity closed, so any alarm found after
        // relaunch could only come from the second start.
        alarmManager.cancel(operation)
        scenario.close()
        launch()
        waitForText("Are you feeling stressed?")
        compose.waitForIdle()
        assertTrue(reminderAlarms().isEmpty())
    }
}
