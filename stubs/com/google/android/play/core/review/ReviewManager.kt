// Stand-in for Play's in-app review (com.google.android.play:review): no store to show a review
// sheet, so the tasks complete at once and each launched review flow is counted.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {
    fun create(context: Context) = ReviewManager()
}

class ReviewManager internal constructor() {
    /**
     * How many review flows were launched through this manager.
     */
    var reviewFlowsLaunched = 0
        private set

    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    /**
     * activity and reviewInfo are ignored; counting is the only effect.
     */
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> {
        reviewFlowsLaunched++
        return Tasks.forResult(null)
    }
}

class ReviewInfo internal constructor()
