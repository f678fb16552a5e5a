/*
 * Drives the Soundscape screen through the AppTestBase helpers and checks what the app asked of
 * its shared audio player. player() pulls the ExoPlayer out of GlobalAudioPlayer by reflection.
 * waitPlaying polls GlobalAudioPlayer's isPlaying and currentCategory. slide moves the single
 * on-screen slider, then checks the player's volume. GlobalAudioPlayer keeps its state for the
 * whole process, so the tests can leave and reopen screens and still inspect the same player.
 */
package com.zenbeno.melritia

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.zenbeno.melritia.audio.AudioManager
import com.zenbeno.melritia.audio.GlobalAudioPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Soothing sounds and volume. Robolectric runs ExoPlayer's logic but has no mp3 decoder,
 * so playback never reaches READY: the checks read what the app asked of the player
 * (playWhenReady, repeat mode, media item, volume) and the app's own play state.
 */
class SoundsTest : AppTestBase() {

    private val home = "Are you feeling stressed?"

    /** The ExoPlayer the app's GlobalAudioPlayer plays through (built on the first play). */
    private fun player(): ExoPlayer? {
        // Looks the fields up by name, so renaming audioManagerInstance or exoPlayer in the app
        // makes this throw NoSuchFieldException.
        val manager = GlobalAudioPlayer::class.java.getDeclaredField("audioManagerInstance")
            .apply { isAccessible = true }.get(GlobalAudioPlayer) as AudioManager?
        return AudioManager::class.java.getDeclaredField("exoPlayer")
            .apply { isAccessible = true }.get(manager) as ExoPlayer?
    }

    /**
     * A null title waits until nothing plays; any other title waits until playback runs with that
     * category title. waitUntil fails the test after 5 000 ms.
     */
    private fun waitPlaying(title: String?) = compose.waitUntil(5_000) {
        if (title == null) !GlobalAudioPlayer.isPlaying.value
        else GlobalAudioPlayer.isPlaying.value && GlobalAudioPlayer.currentCategory.value?.title == title
    }

    /**
     * Matches any node offering SetProgress, and onNode fails unless exactly one such node is on
     * screen.
     */
    private val slider = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)

    private fun slide(to: Float) {
        // it(to) sets the slider value as a drag would, and waitForIdle lets the change reach the
        // player. The player must already exist for player()!! to pass.
        compose.onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(to) }
        compose.waitForIdle()
        assertEquals(to, player()!!.volume)
    }

    @Test
    fun eachSoundPlaysLoopingAndPausesAndKeepsPlayingAcrossScreens() {
        returningUser()
        launch()
        tap("Soundscape")
        waitForText("Soothing Sounds")
        mapOf(
            "White Noise" to "white_noise.mp3", "Forest Nature" to "bird.mp3",
            "Library Ambiance" to "library_ambiance.mp3", "Rain" to "rain_sound.mp3",
            "Sea and Ocean" to "sea_sound.mp3", "Relax Mixes" to "empty_room.mp3"
        ).forEach { (title, file) ->
            tap(title)
            waitPlaying(title)
            val player = player()!!
            assertTrue(title, player.playWhenReady)
            assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
            // Compares the file name only: a uri ending in /rain_sound.mp3 gives rain_sound.mp3.
            assertEquals(file, player.currentMediaItem?.localConfiguration?.uri?.lastPathSegment)
            tap(title)
            waitPlaying(null)
            // Reads the instance fetched before the pause, so this passes only if pausing keeps
            // the same ExoPlayer.
            assertFalse(title, player.playWhenReady)
        }
        // The paused sound stays paused when the screen is opened again.
        tap("Back")
        waitForText(home)
        tap("Soundscape")
        waitForText("Soothing Sounds")
        compose.waitForIdle()
        assertFalse(GlobalAudioPlayer.isPlaying.value || player()!!.playWhenReady)
        tap("Rain")
        waitPlaying("Rain")
        tap("Back")
        waitForText(home)
        assertTrue(GlobalAudioPlayer.isPlaying.value && player()!!.playWhenReady)
        assertEquals("rain_sound.mp3", player()!!.currentMediaItem?.localConfiguration?.uri?.lastPathSegment)
    }

    @Test
    fun soundsSliderAndHomeVolumeDialogSetThePlayerVolume() {
        returningUser()
        launch()
        tap("Soundscape")
        // Set before the first play: the player is built with it.
        waitForText("Soothing Sounds")
        // No player exists yet, so slide() would fail on player()!!; the volume is checked after
        // the first play instead.
        compose.onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) }
        tap("Rain")
        waitPlaying("Rain")
        assertEquals(0.3f, player()!!.volume)
        slide(0.5f)
        tap("Back")
        // Home's volume dialog, once the sounds screen (and its slider) has gone
        compose.waitUntil(5_000) { compose.onAllNodes(slider).fetchSemanticsNodes().isEmpty() }
        tap("Sound Settings")
        slide(0.8f)
    }
}
