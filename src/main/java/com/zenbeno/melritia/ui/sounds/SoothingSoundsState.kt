/*
 * Immutable sounds-screen state replaced via copy; starts unselected, paused, volume 0.5.
 */
package com.zenbeno.melritia.ui.sounds

data class SoothingSoundsState(
    val soundCategories: List<SoundCategory> = defaultSoundCategories,
    val selectedCategory: SoundCategory? = null,
    val isPlaying: Boolean = false,
    val volume: Float = 0.5f
)
