/*
 * Three width buckets that the app uses apart from Material 3's own class.
 */
package com.zenbeno.melritia.theme

enum class WindowWidthSizeClass{Compact,Medium,Expanded}
