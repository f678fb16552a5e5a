package com.zenbeno.melritia.ui.sounds

import androidx.lifecycle.ViewModel
import com.zenbeno.melritia.audio.GlobalAudioPlayer
import com.zenbeno.melritia.ui.common.VolumeState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * ViewModel for the Soothing Sounds UI.
 * Responsible for holding the UI state and responding to events.
 * Integrates with [GlobalAudioPlayer] to sync the playback state.
 */
class SoothingSoundsViewModel : ViewModel() {
    private val _state = MutableStateFlow(SoothingSoundsState())
    val state: StateFlow<SoothingSoundsState> = _state

    /**
     * Global values are read once here; later changes arrive only through syncWithGlobalState or
     * updateVolume.
     */
    init {
        // Initialize state from VolumeState and GlobalAudioPlayer if available
        _state.value = _state.value.copy(
            volume = VolumeState.volume.value
        )
        
        // Sync with existing playback if it exists
        GlobalAudioPlayer.currentCategory.value?.let { category ->
            val isPlaying = GlobalAudioPlayer.isPlaying.value
            // Runs only when a category is current; otherwise nothing is selected and nothing is
            // playing.
            _state.value = _state.value.copy(
                selectedCategory = category,
                isPlaying = isPlaying
            )
        }
    }
    
    /**
     * Selects a sound category; selecting the category that is already playing stops playback.
     */
    fun selectSound(category: SoundCategory) {
        val currentState = _state.value
        // Only tapping the category that is both selected and playing stops playback. For example,
        // selected rain playing gives false, but selected rain paused gives true.
        val willPlay = !(currentState.selectedCategory == category && currentState.isPlaying)
        
        _state.value = currentState.copy(
            selectedCategory = category,
            isPlaying = willPlay
        )
    }

    /**
     * Updates the volume in the state and in [VolumeState].
     */
    fun updateVolume(volume: Float) {
        // The volume is stored without a range check, both here and in VolumeState.
        _state.value = _state.value.copy(volume = volume)
        VolumeState.volume.value = volume
    }

    /**
     * Syncs the ViewModel state with the given global playback state.
     */
    fun syncWithGlobalState(category: SoundCategory?, isPlaying: Boolean) {
        // Both fields are overwritten as given; a null category clears the selection.
        _state.value = _state.value.copy(
            selectedCategory = category,
            isPlaying = isPlaying
        )
    }
}
