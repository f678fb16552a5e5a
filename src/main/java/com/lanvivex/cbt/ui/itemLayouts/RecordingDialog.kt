/*
 * Shows a modal recording overlay only while visible is true: a dimmed full-screen box catches
 * input, and a centered card holds a looping animation, a "recording" label and a stop button. The
 * animation's file spec comes from animationJson, a remembered string state that starts empty and
 * is handed to recordingDialogEffect inside a LaunchedEffect. Pressing the button only calls
 * onStop, so the caller must set visible to false to remove the overlay.
 */
package com.lanvivex.cbt.ui.itemLayouts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import kottieComposition.KottieCompositionSpec
import kottieComposition.animateKottieCompositionAsState
import kottieComposition.rememberKottieComposition

import KottieAnimation

import utils.KottieConstants

/**
 * The composable keeps no visibility state of its own; visible is read on every recomposition, so
 * the caller owns when the overlay appears and disappears.
 */
@Composable
fun RecordingDialog(visible: Boolean, onStop: () -> Unit) {
    // Hiding the overlay drops the remembered animationJson and cancels the effect, so each showing
    // starts again from an empty animationJson.
    if (visible) {
        // The 0.6 alpha black layer covers the whole parent, so the screen behind stays faintly
        // visible but cannot be tapped.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                // Swallows taps so nothing behind the overlay reacts
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                ),
            contentAlignment = Alignment.Center
        ) {
            // Padding comes before wrapContentSize, so the card keeps at least 32dp from each edge
            // of the box and shrinks to fit its content.
            Card(
                modifier = Modifier
                    .padding(32.dp)
                    .wrapContentSize(),
                shape = RoundedCornerShape(28.dp),
                elevation = 5.dp
            ) {
                Column(
                    Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The effect gets the state holder itself rather than its value, so whatever
                    // it writes into animationJson.value recomposes this column.
                    var animationJson = remember { mutableStateOf("") }
                    // With Unit as the key, recompositions do not restart the effect; it starts
                    // once per showing and is cancelled only when the column leaves composition.
                    LaunchedEffect( Unit ){
                        recordingDialogEffect(animationJson)
                    }
                    // This reads animationJson.value, so it runs again with the new file spec
                    // whenever the effect updates animationJson.
                    val composition = rememberKottieComposition(spec = KottieCompositionSpec.File(animationJson.value))
                    // IterateForever keeps the animation looping for as long as the overlay is
                    // shown.
                    val animationState = animateKottieCompositionAsState(
                        composition,
                        iterations = KottieConstants.IterateForever,
                    )
                    // Progress is passed as a lambda, so the current value is read each time it is
                    // invoked rather than captured once during this composition.
                    KottieAnimation(
                        composition = composition,
                        progress = { animationState.value.progress },
                        modifier = Modifier.size(100.dp)
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(text = "recording", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(16.dp))

                    // The click only forwards to onStop, and the overlay stays until the caller
                    // sets visible to false.
                    Button(
                        onClick = { onStop() },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Black
                        ),
                        content = RecordingDialogLambdas.stopButtonLabel
                    )
                }
            }
        }
    }
}
