/*
 * Vibrates the device once for the given number of milliseconds, doing nothing when there is no
 * vibrator.
 */
package com.zenbeno.melritia.service

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationService(context: Context) {
    private val vibrator = context.getSystemService(Vibrator::class.java)

    fun vibrate(milliseconds: Long) {
        if (vibrator?.hasVibrator() != true) return
        // API 26 and later need a VibrationEffect; older versions take the duration directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(milliseconds)
        }
    }
}
