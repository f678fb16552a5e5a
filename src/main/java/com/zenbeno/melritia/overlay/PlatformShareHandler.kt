/*
 * Holds an Android Context captured during composition and uses it to open the system chooser with
 * a plain-text share message; shareApp does nothing until initContext has run.
 */
package com.zenbeno.melritia.overlay

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

class PlatformShareHandler {
    /**
     * Stays null until initContext runs.
     */
    private var context: Context? = null

    @Composable
    fun initContext() {
        context = LocalContext.current
    }

    fun shareApp(appName: String, appUrl: String) {
        context?.let { ctx ->
            val shareIntent: Intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "Check out $appName: $appUrl")
            }
            ctx.startActivity(Intent.createChooser(shareIntent, "Share App"))
        }
    }

}
