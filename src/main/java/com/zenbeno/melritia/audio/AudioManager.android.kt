package com.zenbeno.melritia.audio

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import melritia.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * Returns an audio manager remembered across recompositions.
 */
@Composable
fun rememberAudioManager(): AudioManager {
    val context = LocalContext.current
    return remember { AudioManager(context = context) }
}

/**
 * Each platform supplies the actual class. playPause toggles instead of setting a state, so
 * callers must track whether audio is playing or a repeated call will invert it.
 */
class AudioManager(private val context: Context) {

    private var exoPlayer: ExoPlayer? = null
    private var isPlaying = false
    private var currentVolume = 1.0f
    /**
     * -1 matches no index, so the first playPause after construction or release always loads a
     * media item.
     */
    private var currentSoundIndex = -1

    /**
     * Built in soundResList order, so soundIndex must be within its bounds or the lookup below
     * throws IndexOutOfBoundsException.
     */
    @OptIn(ExperimentalResourceApi::class)
    private val mediaItems = soundResList.map { MediaItem.fromUri(Res.getUri(it)) }

    /**
     * Plays or pauses the audio at the given sound index.
     * @param soundIndex index of the sound to play
     */
    fun playPause(soundIndex: Int = 0) {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build().apply {
                // Loops the current item so a sound plays until paused.
                repeatMode = Player.REPEAT_MODE_ONE
                volume = currentVolume
                prepare()
            }
        }

        exoPlayer?.let { player ->
            // Set media item if sound index has changed; a newly set sound always starts playing
            if (currentSoundIndex != soundIndex) {
                player.setMediaItem(mediaItems[soundIndex])
                currentSoundIndex = soundIndex
                player.prepare()
                isPlaying = false
            }

            // Toggle play/pause
            if (isPlaying) {
                player.pause()
                isPlaying = false
            } else {
                player.play()
                isPlaying = true
            }
        }
    }

    /**
     * Sets the playback volume.
     * @param volume volume level
     */
    fun setVolume(volume: Float) {
        currentVolume = volume
        exoPlayer?.volume = volume
    }

    /**
     * Release the audio player resources.
     */
    fun release() {
        exoPlayer?.release()
        exoPlayer = null
        isPlaying = false
        // With the player nulled, the next playPause builds a new one and reloads the item.
        currentSoundIndex = -1
    }

    /**
     * Check if audio is currently playing
     */
    fun isPlaying(): Boolean {
        return isPlaying
    }
}
