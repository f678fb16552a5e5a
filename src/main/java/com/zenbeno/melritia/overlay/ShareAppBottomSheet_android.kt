/*
 * Supplies the store listing address that the share message carries on Android.
 */
package com.zenbeno.melritia.overlay

fun getPlatformAppUrl(): String {
    return "https://play.google.com/store/apps/details?id=com.example.app"
}
