/*
 * Reports the platform name as "Android" plus the device SDK level, for example "Android 34".
 */
package com.zenbeno.melritia

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
