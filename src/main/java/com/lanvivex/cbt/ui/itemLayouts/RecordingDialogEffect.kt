/*
 * Suspends while reading a bundled resource, then publishes its text through Compose state, so any
 * composable reading that state recomposes with the loaded animation.
 */
package com.lanvivex.cbt.ui.itemLayouts

import androidx.compose.runtime.MutableState

import org.jetbrains.compose.resources.ExperimentalResourceApi

import melritia.composeapp.generated.resources.Res

/**
 * Loads the recording animation's JSON text into animationJson, which the dialog hands to Kottie
 * as the composition's file spec.
 */
@OptIn(ExperimentalResourceApi::class)
internal suspend fun recordingDialogEffect(animationJson: MutableState<String>) {
    animationJson.value = Res.readBytes("files/recording.json").decodeToString()
}
