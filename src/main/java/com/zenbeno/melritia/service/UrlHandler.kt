/*
 * Opens links and drafts emails by handing ACTION_VIEW or ACTION_SENDTO intents to whatever app
 * can take them. Both go through one start helper that adds the new-task flag and catches a
 * missing handler.
 */
package com.zenbeno.melritia.service

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Started from the application context, hence the new-task flag; with no app to handle an intent
 * nothing happens.
 */
class UrlHandler(private val context: Context) {

    fun openUrl(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun sendEmail(to: String, subject: String) = start(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
    )

    private fun start(intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
