/*
 * Schedules a one-shot wake-up alarm at 7:48 local time that targets NotificationReceiver, and
 * picks a daily reminder by comparing the stored chat and journal dates with today.
 * scheduleDailyCheck does nothing if the stored notification-shown date equals today. Otherwise it
 * sets the alarm and logs the planned time. checkConditionsAndNotify reads one combined snapshot
 * of five preference flows, chooses a message and navigation route, and posts it through
 * NotificationManagerWrapper. Both methods catch their own exceptions, so failures reach callers
 * only as a normal return, at most with an analytics event.
 */
package com.zenbeno.melritia.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zenbeno.melritia.R
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.ui.analytics.AnalyticsWrapper
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

class DailyNotificationScheduler(
    private val context: Context,
    private val userPreferencesRepo: UserPreferencesRepo
) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val analyticsWrapper = AnalyticsWrapper(context)
    private val notificationManagerWrapper = NotificationManagerWrapper(
        context = context,
        userPreferencesRepo = userPreferencesRepo,
        analyticsWrapper = analyticsWrapper
    )
    /**
     * ISO year-month-day text fixed when the instance is created; every "today" comparison below
     * uses this value rather than the current clock.
     */
    private val today = LocalDate.now().toString()

    companion object {
        // Reusing this request code for the same receiver intent means each call reuses one
        // PendingIntent, and setting an alarm with it replaces any alarm still pending from an
        // earlier call.
        const val DAILY_CHECK_REQUEST_CODE = 1001
        // All three reminder cases post under this single ID.
        const val DAILY_NOTIFICATION_ID = 2001
    }

    /**
     * Missing stored dates become empty strings, which never equal today, so a user with no
     * recorded chat or journal counts as not having done either.
     */
    data class NotificationData(
        val chatDate: String,
        val journalDate: String,
        val nickname: String,
        val followUpQuery: String?,
        val goToChatContinueScreen: Boolean
    )

    suspend fun scheduleDailyCheck() {
        // Check if notification should be shown today

        val notificationShownDate = userPreferencesRepo.getNotificationShownDate().first()
        if (today == notificationShownDate) {
            return // Already shown today
        }

        try {
            // Example: at 06:00 the target is 07:48 today, but at 09:00, or exactly 07:48:00, the
            // target is not later than now, so a day is added. Milliseconds are left at their
            // current value.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                // set the alarm time to 7:48am
                set(Calendar.HOUR_OF_DAY, 7)
                set(Calendar.MINUTE, 48)
                set(Calendar.SECOND, 0)

                // if that time has passed, schedule for the next day
                if (timeInMillis <= System.currentTimeMillis()) {
                    add(Calendar.DAY_OF_YEAR, 1)
                }
            }
            val intent = Intent(context, NotificationReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                DAILY_CHECK_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Schedule a one-shot alarm for the daily check
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
            // Calendar months are zero-based, hence the +1 when building the LocalDate.
            analyticsWrapper.logEvent(
                "daily_notification_scheduled",
                mapOf(
                    "scheduled_time" to calendar.timeInMillis.toString(),
                    "next_notification_date" to LocalDate.of(
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
                    ).toString()
                )
            )

        } catch (e: Exception) {
            // Any exception is logged with its message instead of being rethrown.
            analyticsWrapper.logEvent(
                "daily_notification_schedule_failed",
                mapOf("error" to e.message.toString())
            )
        }
    }

    suspend fun checkConditionsAndNotify() {

        // combine emits only after all five flows have emitted at least once, and first() then
        // cancels collection; a read failure returns without notifying.
        val notificationData = try {
            combine(
                userPreferencesRepo.getChatDate(),
                userPreferencesRepo.getJournalDate(),
                userPreferencesRepo.getUserNickname(),
                userPreferencesRepo.getFollowUpQuery(),
                userPreferencesRepo.getGoToChatContinueScreen()
            ) { chatDate, journalDate, nickname, followUpQuery, goToContinue ->
                NotificationData(
                    chatDate = chatDate ?: "",
                    journalDate = journalDate ?: "",
                    nickname = nickname ?: "User",
                    followUpQuery = followUpQuery,
                    goToChatContinueScreen = goToContinue
                )
            }.first() // Gets first emission and stops
        } catch (e: Exception) {
            // Read error - return early with no notification
            return
        }

        try {
            // Determine destination route
            val routeToOpen = if (notificationData.goToChatContinueScreen) {
                NavRoutes.ChatScreenContinue.route
            } else {
                NavRoutes.ChatScreen.sendingPrompt("I want to talk about something")
            }

            when {
                // Case 1: Neither chat nor journal done today → chat notification
                notificationData.chatDate != today && notificationData.journalDate != today -> {
                    // Example: chatDate holds an earlier day and journalDate is empty, so neither
                    // equals today and this chat reminder is chosen. The follow-up query is used
                    // when present.
                    notificationManagerWrapper.showNotification(
                        notificationId = DAILY_NOTIFICATION_ID,
                        title = "Hey ${notificationData.nickname}",
                        message = notificationData.followUpQuery
                            ?: context.getString(R.string.what_s_on_your_mind_today),
                        routeToOpen = routeToOpen
                    )

                }

                // Case 2: Chat done today but journal not done today → journal notification
                notificationData.chatDate == today && notificationData.journalDate != today -> {
                    // Only this case routes to mood selection, as a step toward writing a journal
                    // entry.
                    notificationManagerWrapper.showNotification(
                        notificationId = DAILY_NOTIFICATION_ID,
                        title = "Hey ${notificationData.nickname}",
                        message = context.getString(R.string.reflect_write_grow_your_story_matters_write_a_journal_today),
                        routeToOpen = NavRoutes.MoodSelection.route
                    )

                }

                // Case 3: Journal done today but chat not done today → chat notification
                notificationData.chatDate != today && notificationData.journalDate == today -> {
                    // Same content and route as the first case; only the journal date differs.
                    notificationManagerWrapper.showNotification(
                        notificationId = DAILY_NOTIFICATION_ID,
                        title = "Hey ${notificationData.nickname}",
                        message = notificationData.followUpQuery
                            ?: context.getString(R.string.what_s_on_your_mind_today),
                        routeToOpen = routeToOpen
                    )

                }

                else -> { /* No notification needed */
                    // Both done today: returning here also skips the analytics event below.
                    return
                }

            }

            // Reached only after one of the three cases has asked for a notification; a null
            // follow-up query is logged as the text "null".
            analyticsWrapper.logEvent(
                "daily_notification_condition_checked",
                mapOf(
                    "chat_date" to notificationData.chatDate,
                    "journal_date" to notificationData.journalDate,
                    "nickname" to notificationData.nickname,
                    "follow_up_query" to notificationData.followUpQuery.toString(),
                    "route_selected" to routeToOpen
                )
            )

        } catch (e: SecurityException) {
            // Permission denied
        } catch (e: Exception) {
            // Unexpected error
        }
    }
}
