/*
 * Defines the six built-in sound categories that SoothingSoundsState uses as its default list.
 * Each entry pairs an id and display title with a generated drawable resource, a sound URL and a
 * soundIndex. The soundIndex values run from 0 to 5, and each value is used once.
 */
package com.zenbeno.melritia.ui.sounds

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.forest
import melritia.composeapp.generated.resources.library
import melritia.composeapp.generated.resources.ocean
import melritia.composeapp.generated.resources.rain
import melritia.composeapp.generated.resources.relax
import melritia.composeapp.generated.resources.white_noise

/**
 * List position and soundIndex differ. For example, white_noise comes first but has soundIndex 4,
 * and rain comes fourth with soundIndex 0. Code that looks up a track must read soundIndex, not
 * the index in this list.
 */
internal val defaultSoundCategories = listOf(
    SoundCategory(
        id = "white_noise",
        title = "White Noise",
        imageResId = Res.drawable.white_noise,
        soundUrl = "https://youtu.be/WKT5yPy9Nxw",
        soundIndex = 4
    ),
    SoundCategory(
        id = "forest",
        title = "Forest Nature",
        imageResId = Res.drawable.forest,
        soundUrl = "https://youtu.be/DeHUFsrCYr0",
        soundIndex = 5
    ),
    SoundCategory(
        id = "library",
        title = "Library Ambiance",
        imageResId = Res.drawable.library,
        soundUrl = "https://youtube.com/shorts/ymC9KtuSto0",
        soundIndex = 1
    ),
    SoundCategory(
        id = "rain",
        title = "Rain",
        imageResId = Res.drawable.rain,
        soundUrl = "",
        soundIndex = 0
    ),
    SoundCategory(
        id = "ocean",
        title = "Sea and Ocean",
        imageResId = Res.drawable.ocean,
        soundUrl = "https://youtu.be/B3ZbsOhNTas",
        soundIndex = 3
    ),
    SoundCategory(
        id = "relax",
        title = "Relax Mixes",
        imageResId = Res.drawable.relax,
        soundUrl = "",
        soundIndex = 2
    )
)
