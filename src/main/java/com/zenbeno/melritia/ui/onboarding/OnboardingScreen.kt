/*
 * Lists the three onboarding screens in their declared order.
 */
package com.zenbeno.melritia.ui.onboarding

enum class OnboardingScreen {
    Breathing,
    Sounds,
    AntiStress
}
