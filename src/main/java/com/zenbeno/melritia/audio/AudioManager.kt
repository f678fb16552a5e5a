package com.zenbeno.melritia.audio

import androidx.compose.runtime.Composable

// Sound resource paths
val soundResList = listOf(
    "files/rain_sound.mp3",
    "files/library_ambiance.mp3",
    "files/empty_room.mp3",
    "files/sea_sound.mp3",
    "files/white_noise.mp3",
    "files/bird.mp3"
)
