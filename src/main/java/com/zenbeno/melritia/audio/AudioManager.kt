package com.zenbeno.melritia.audio

import androidx.compose.runtime.Composable

// Sound resource paths
val soundResList = listOf(
    "files/rain_sound.mp3",
    "files/rain_sound.mp3",
    "files/empty_room.mp3",
    "files/sea_sound.mp3",
    "files/white_noise.mp3",
    "files/bird.mp3"
)

/**
 * Returns an audio manager remembered across recompositions.
 */
@Composable
expect fun rememberAudioManager(): AudioManager

/**
 * Each platform supplies the actual class. playPause toggles instead of setting a state, so
 * callers must track whether audio is playing or a repeated call will invert it.
 */
expect class AudioManager {
    /**
     * Plays or pauses the audio at the given sound index.
     * @param soundIndex index of the sound to play
     */
    fun playPause(soundIndex: Int = 0)

    /**
     * Sets the playback volume.
     * @param volume volume level
     */
    fun setVolume(volume: Float)

    /**
     * Release the audio player resources.
     */
    fun release()

    /**
     * Check if audio is currently playing
     */
    fun isPlaying(): Boolean
}
