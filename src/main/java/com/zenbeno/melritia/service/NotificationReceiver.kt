/*
 * Handles the alarm broadcast by running the scheduler's condition check in a coroutine on the IO
 * dispatcher. goAsync hands back a PendingResult so onReceive can return at once. The finish call
 * in the finally block ends the broadcast whether the check completes or throws.
 */
package com.zenbeno.melritia.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Receives the daily alarm set by DailyNotificationScheduler.scheduleDailyCheck and lets the
 * scheduler decide whether to post the reminder.
 */
class NotificationReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Koin resolves it lazily, on first access inside the coroutine.
     */
    private val scheduler: DailyNotificationScheduler by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast alive until the preference reads and the post are done.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                scheduler.checkConditionsAndNotify()
            } finally {
                pendingResult.finish()
            }
        }
    }
}
