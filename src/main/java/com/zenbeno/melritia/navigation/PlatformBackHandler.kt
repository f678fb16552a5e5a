/*
 * Back-press hooks: a Boolean onBackPressed plus register and unregister for callbacks.
 */
package com.zenbeno.melritia.navigation

class PlatformBackHandler {

    fun onBackPressed(): Boolean {
        TODO("Not yet implemented")
    }

    fun register(callback: () -> Boolean) {
    }

    fun unregister(callback: () -> Boolean) {
    }
}
