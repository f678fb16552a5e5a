package com.zenbeno.melritia.ui.sounds

import org.jetbrains.compose.resources.DrawableResource

/**
 * Data model for a sound category.
 *
 * @property id Unique identifier for the sound
 * @property title The display name of the sound category
 * @property imageResId The drawable resource for the category thumbnail
 * @property soundUrl URL for the sound, may be empty
 * @property soundIndex Optional index of the sound track
 */
data class SoundCategory(
    val id: String,
    val title: String,
    val imageResId: DrawableResource,
    val soundUrl: String,
    val soundIndex: Int? = null
)
