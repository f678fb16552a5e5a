package com.lanvivex.cbt.ui.itemLayouts

import androidx.compose.runtime.MutableState

import org.jetbrains.compose.resources.ExperimentalResourceApi

import melritia.composeapp.generated.resources.Res

/**
 * Loads the recording animation's JSON text into path, which the dialog hands to Kottie as the
 * composition's file spec.
 */
@OptIn(ExperimentalResourceApi::class)
internal suspend fun recordingDialogEffect(path: MutableState<String>) {
    path.value = Res.readBytes("files/recording.json").decodeToString()
}
