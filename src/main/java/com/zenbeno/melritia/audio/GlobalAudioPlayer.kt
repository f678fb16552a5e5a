package com.zenbeno.melritia.audio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zenbeno.melritia.ui.common.VolumeState
import com.zenbeno.melritia.ui.sounds.SoundCategory

/**
 * Singleton audio player holding the current category and play state
 */
object GlobalAudioPlayer {
    // Current play state
    var currentCategory = mutableStateOf<SoundCategory?>(null)
    /**
     * Compose state, so composables reading these recompose when playback changes.
     */
    var isPlaying = mutableStateOf(false)

    // Audio manager - will be initialized once
    private var audioManagerInstance: AudioManager? = null

    /**
     * Initialize with an audio manager
     */
    fun initialize(audioManager: AudioManager) {
        // Only the first manager is kept; later calls are ignored until release clears it.
        if (audioManagerInstance == null) {
            audioManagerInstance = audioManager
            // Set initial volume
            audioManager.setVolume(VolumeState.volume.value)
        }
    }

    /**
     * Play or pause a sound category
     */
    fun playPause(category: SoundCategory?) {
        // Without a manager every call is a no-op and the state is left unchanged.
        if (audioManagerInstance == null) return

        // If category is null, pause the current category if it is playing
        if (category == null) {
            if (isPlaying.value) {
                // AudioManager.playPause toggles, so passing the current index pauses it; a null
                // soundIndex falls back to 0.
                audioManagerInstance?.playPause(currentCategory.value?.soundIndex ?: 0)
                isPlaying.value = false
            }
            return
        }

        // Check if we're already playing this category
        val isSameCategory = isPlaying.value && (currentCategory.value == category)

        // If we're switching categories and something is playing
        if (currentCategory.value != category && isPlaying.value) {
            // Stop current sound
            audioManagerInstance?.playPause(currentCategory.value?.soundIndex ?: 0)
        }

        // Set before toggling so the state names this category in both the play and the pause
        // branch.
        currentCategory.value = category

        // Pauses only when this category was already playing; a switch has already paused the old
        // sound, so the new one starts.
        if (!isSameCategory || !isPlaying.value) {
            // Start playing the new category
            audioManagerInstance?.playPause(category.soundIndex ?: 0)
            isPlaying.value = true
        } else {
            // Pause the current category
            audioManagerInstance?.playPause(category.soundIndex ?: 0)
            isPlaying.value = false
        }
    }

    /**
     * Check if a specific category is playing
     */
    fun isCategoryPlaying(category: SoundCategory): Boolean {
        return isPlaying.value && currentCategory.value == category
    }

    /**
     * Ensure the specified category is playing and not paused
     */
    fun ensurePlaying(category: SoundCategory?) {
        // Unlike playPause, a null soundIndex returns here instead of falling back to 0.
        if (audioManagerInstance == null || category == null || category.soundIndex == null) return
        
        // If something else is playing, pause it first
        if (isPlaying.value && currentCategory.value != category) {
            audioManagerInstance?.playPause(currentCategory.value?.soundIndex ?: 0)
        }
        
        // Start playing this category if it's not already playing
        if (!isPlaying.value || currentCategory.value != category) {
            currentCategory.value = category
            // Non-null because of the guard at the top.
            audioManagerInstance?.playPause(category.soundIndex!!)
            isPlaying.value = true
        }
    }

    /**
     * Set the volume
     */
    fun setVolume(volume: Float) {
        audioManagerInstance?.setVolume(volume)
    }

    /**
     * Release resources
     */
    fun release() {
        audioManagerInstance?.release()
        // Clearing the instance lets a later initialize install a new manager.
        audioManagerInstance = null
        currentCategory.value = null
        isPlaying.value = false
    }
}

/**
 * Returns the global player, initialized with a remembered audio manager
 */
@Composable
fun rememberGlobalAudioPlayer(): GlobalAudioPlayer {
    val audioManager = rememberAudioManager()

    // Initialize the global player with our audio manager
    remember {
        // Runs once per call site; repeated calls would be ignored by initialize anyway.
        GlobalAudioPlayer.initialize(audioManager)
    }

    return GlobalAudioPlayer
}
