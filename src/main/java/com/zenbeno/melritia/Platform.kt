/*
 * Abstraction exposing a readable platform name, implemented on Android by AndroidPlatform.
 */
package com.zenbeno.melritia

interface Platform {
    val name: String
}
