package com.zenbeno.melritia.audio

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import melritia.composeapp.generated.resources.Res

@Composable
actual fun rememberAudioManager(): AudioManager {
    val context = LocalContext.current
    return remember { AudioManager(context = context) }
}

actual class AudioManager(private val context: Context) {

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
    private val mediaItems = soundResList.map { MediaItem.fromUri(Res.getUri(it)) }

    actual fun playPause(soundIndex: Int) {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build().apply {
                // Loops the current item so a sound plays until paused.
                repeatMode = Player.REPEAT_MODE_ONE
                prepare()
            }
        }

        exoPlayer?.let { player ->
            // Set media item if sound index has changed
            if (currentSoundIndex != soundIndex) {
                player.setMediaItem(mediaItems[soundIndex])
                currentSoundIndex = soundIndex
                player.prepare()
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

    actual fun setVolume(volume: Float) {
        currentVolume = volume
        exoPlayer?.volume = volume
    }

    actual fun release() {
        exoPlayer?.release()
        exoPlayer = null
        isPlaying = false
        // With the player nulled, the next playPause builds a new one and reloads the item.
        currentSoundIndex = -1
    }

    actual fun isPlaying(): Boolean {
        return isPlaying
    }
}
