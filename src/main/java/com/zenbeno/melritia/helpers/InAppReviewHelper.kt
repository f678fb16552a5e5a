/*
 * Fetches Play review info, then launches the review over whatever activity the lambda currently
 * yields, returning whether both steps finished.
 */
package com.zenbeno.melritia.helpers

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

class InAppReviewHelper(
    private val reviewManager: ReviewManager,
    private val currentActivity: () -> Activity?,
) {

    suspend fun launchReviewFlow(): Boolean {
        try {
            // Without an activity, returns false before requesting anything.
            val activity = currentActivity() ?: return false
            val reviewInfo = reviewManager.requestReviewFlow().await()
            reviewManager.launchReviewFlow(activity, reviewInfo).await()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
