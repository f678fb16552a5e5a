package com.zenbeno.melritia.ui.home

/**
 * Singleton to track if animations have played during app session
 */
internal object HomeScreenState {
    /**
     * Held only in memory, so it is false again every time the process starts.
     */
    var hasAnimationsPlayed: Boolean = false
}
