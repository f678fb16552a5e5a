/*
 * Hands the hosting Activity to SpeechRecognition once, when first composed; the cast throws if
 * the composition's context is not an Activity.
 */
package com.zenbeno.melritia.service

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun PlatformInit(speechRecognition: SpeechRecognition) {
    val activity = LocalContext.current as Activity
    LaunchedEffect(Unit) {
        speechRecognition.initialize(activity)
    }
}
