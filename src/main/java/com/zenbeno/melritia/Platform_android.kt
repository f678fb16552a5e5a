package com.zenbeno.melritia

/**
 * Returns a new AndroidPlatform on each call; nothing is cached.
 */
fun getPlatform(): Platform = AndroidPlatform()
