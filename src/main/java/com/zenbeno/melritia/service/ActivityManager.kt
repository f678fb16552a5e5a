/*
 * Keeps the current Activity behind a weak reference, so holding it here does not stop garbage
 * collection; currentActivity returns null once it is cleared or collected.
 */
package com.zenbeno.melritia.service

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityManager {
    private var activityReference: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity) {
        activityReference = WeakReference(activity)
    }

    val currentActivity: Activity?
        get() = activityReference?.get()

    fun clearActivity() {
        activityReference = null
    }
}
