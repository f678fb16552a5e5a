/*
 * Three stress levels, ordered from Low through Medium to High.
 */
package com.zenbeno.melritia.ui.onboarding

enum class StressLevel {
    Low,
    Medium,
    High
}
