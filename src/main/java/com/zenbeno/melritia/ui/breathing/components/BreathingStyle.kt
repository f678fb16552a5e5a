/*
 * Names three breathing styles, whose ordinals follow declaration order: ONE, TWO, THREE.
 */
package com.zenbeno.melritia.ui.breathing.components

enum class BreathingStyle {
    ONE, TWO, THREE
}
