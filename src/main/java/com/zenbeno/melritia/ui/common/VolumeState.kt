/*
 * Holds the shared volume level, which starts at 0.5 on a 0–1 scale.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.runtime.mutableStateOf

object VolumeState {
    var volume = mutableStateOf(0.5f)
}
