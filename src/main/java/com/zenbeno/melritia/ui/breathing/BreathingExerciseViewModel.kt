/*
 * Keeps the breathing screen's state in a StateFlow the UI observes and ties it to one coroutine
 * Job in viewModelScope. startExercise sets isPlaying and stores that Job, while pauseExercise and
 * onCleared cancel it and drop the reference, with pause also clearing isPlaying.
 */
package com.zenbeno.melritia.ui.breathing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbeno.melritia.ui.common.VolumeState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BreathingExerciseViewModel : ViewModel() {
    private val _state = MutableStateFlow(BreathingState())
    val state: StateFlow<BreathingState> = _state.asStateFlow()

    private var exerciseJob: Job? = null

    init {
        // Initialize volume from global volume state
        updateVolume(VolumeState.volume.value)
    }

    fun startExercise() {
        // Any stored Job, even one whose coroutine has already ended, makes a second start do
        // nothing until pauseExercise sets it back to null.
        if (exerciseJob != null) return
        
        _state.update { it.copy(isPlaying = true) }
        
        exerciseJob = viewModelScope.launch {
        }
    }

    fun pauseExercise() {
        exerciseJob?.cancel()
        exerciseJob = null
        _state.update { it.copy(isPlaying = false) }
    }

    fun updateVolume(volume: Float) {
        _state.update { it.copy(volume = volume) }
    }

    override fun onCleared() {
        super.onCleared()
        exerciseJob?.cancel()
        exerciseJob = null
    }
}
