/*
 * Pairs a drawable resource image with a display name for one mood.
 */
package com.zenbeno.melritia.ui.conversations.components

import org.jetbrains.compose.resources.DrawableResource

data class MoodItem(
    val itemImage: DrawableResource,
    val itemName: String
)
