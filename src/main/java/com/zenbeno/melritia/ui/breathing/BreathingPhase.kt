package com.zenbeno.melritia.ui.breathing

/**
 * Represents different phases of the breathing exercise
 */
enum class BreathingPhase {
    /**
     * IDLE is the default phase of a newly created BreathingState.
     */
    IDLE,      // Initial state
    INHALE,
    HOLD,
    EXHALE
}
