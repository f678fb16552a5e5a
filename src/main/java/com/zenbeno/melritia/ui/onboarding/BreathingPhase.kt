/*
 * Four breathing states in declaration order: idle, inhale, hold, exhale.
 */
package com.zenbeno.melritia.ui.onboarding

enum class BreathingPhase {
    IDLE, INHALE, HOLD, EXHALE
}
