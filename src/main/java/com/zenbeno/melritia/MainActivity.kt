/*
 * Single host activity that registers itself with the activity tracker and the Google sign-in
 * helper, runs base setup and Toast initialization in a coroutine, and sets App as its content.
 * The lifecycle callbacks keep the tracked activity current and clear it, along with the sign-in
 * registration, when the activity is finishing or destroyed.
 */
package com.zenbeno.melritia

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.lifecycleScope
import com.zenbeno.melritia.di.BaseApplication
import com.zenbeno.melritia.service.ActivityManager
import com.zenbeno.melritia.service.PlatformGoogleAuth
import com.zenbeno.melritia.utils.Toast
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : ComponentActivity() {

    /**
     * Built directly with its constructor rather than resolved from Koin.
     */
    private val baseApp = BaseApplication()
    private val platformGoogleAuth: PlatformGoogleAuth by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set current activity for the manager
        ActivityManager.setCurrentActivity(this)
        platformGoogleAuth.registerForActivity(this)

        // initialize base app & Toast
        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled if the activity is destroyed first, and
            // Toast.init waits until initialize returns.
            baseApp.initialize()   // <-- call on the instance
            Toast.init(applicationContext)
        }

        // Set Compose content
        setContent {
            App()
        }
    }

    override fun onResume() {
        super.onResume()
        // Update current activity when resumed
        ActivityManager.setCurrentActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Clear when finishing
        if (isFinishing) {
            ActivityManager.clearActivity()
            platformGoogleAuth.unregister()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Always clear on destroy
        ActivityManager.clearActivity()
        platformGoogleAuth.unregister()
    }
}

@Preview
@Composable
fun AppAndroidPreview() {
    App()
}
