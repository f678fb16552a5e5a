/*
 * Immutable breathing-screen snapshot whose volume defaults to the global VolumeState value read
 * at construction.
 */
package com.zenbeno.melritia.ui.breathing

import com.zenbeno.melritia.ui.common.VolumeState

data class BreathingState(
    val isPlaying: Boolean = false,
    val currentPhase: BreathingPhase = BreathingPhase.IDLE,
    val volume: Float = VolumeState.volume.value
)
