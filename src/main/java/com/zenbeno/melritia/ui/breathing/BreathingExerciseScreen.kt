/*
 * Shows a breathing exercise page whose animation is chosen by the "type" navigation argument,
 * falling back to "box" when it is missing. A ViewModel held by remember owns the exercise state.
 * Its state flow is collected and passed to whichever animation is drawn, and every animation's
 * play toggle calls start or pause depending on state.isPlaying. Volume comes from the shared
 * VolumeState on entry. Slider moves then update the ViewModel, VolumeState and the global audio
 * player together. Only the "4-7-8" type gets a settings button, which opens a style dialog whose
 * saved index picks the circle animation's style.
 */
package com.zenbeno.melritia.ui.breathing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import org.jetbrains.compose.resources.painterResource
import com.zenbeno.melritia.audio.rememberGlobalAudioPlayer
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.breathing.components.BoxBreathingAnimation
import com.zenbeno.melritia.ui.breathing.components.BreathingStyle
import com.zenbeno.melritia.ui.breathing.components.BreathingStyleDialog
import com.zenbeno.melritia.ui.breathing.components.CircleBreathingAnimation
import com.zenbeno.melritia.ui.breathing.components.RectangleBreathingAnimation
import com.zenbeno.melritia.ui.breathing.components.TriangleBreathingAnimation
import com.zenbeno.melritia.ui.common.VolumeState
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.volume

@Composable
fun BreathingExerciseScreen(
    navController: NavController,
    window: PlatformWindow,
    userPrefsViewModel: UserPreferencesViewModel
) {
    // remember keeps one instance only while this screen stays in composition, so leaving and
    // coming back creates a fresh ViewModel with fresh exercise state.
    val viewModel = remember { BreathingExerciseViewModel() }
    val state by viewModel.state.collectAsState()

    val showDialog  = remember { mutableStateOf(false) }
    val player = rememberGlobalAudioPlayer()

    val backStackEntry = navController.currentBackStackEntry
    // A type other than "rectangle", "triangle", "4-7-8" or "box" matches no branch below, so the
    // page shows the top bar and the volume slider with an empty centre.
    val exercisesType = backStackEntry?.arguments?.getString("type") ?: "box"

    // Index of the style picked in the 4-7-8 style dialog
    val selectedStyle = remember { mutableStateOf(0) }

    // Runs once on entry so the ViewModel starts at the shared volume rather than its own default.
    LaunchedEffect(Unit) {
        viewModel.updateVolume(VolumeState.volume.value)
    }

    // Keyed on the volume value, so it restarts whenever that value differs at recomposition. On
    // first entry it runs alongside the effect above, which means updateVolume is called twice
    // with the same number.
    LaunchedEffect(VolumeState.volume.value) {
        viewModel.updateVolume(VolumeState.volume.value)
    }

    SetStatusBarColor(window, bgBlack, false)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(LocalAppDimens.current.small3),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Pops everything above home, whichever route the list was opened under, before
            // pushing a new selection entry, so going back never stacks duplicate selection screens.
            IconButton(onClick = {
                navController.navigate(NavRoutes.BreathingSelection.route){
                    popUpTo(NavRoutes.HomeScreen.route)
                }
            }) {
                BreathingExerciseScreenLambdas.backIcon()
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                IconButton(onClick = {
                    navController.navigate(NavRoutes.SoothingSoundList.route)
                }) {
                    BreathingExerciseScreenLambdas.musicIcon()
                }
                // The dialog can only be opened through this button, so the other exercise types
                // never reach it.
                if(exercisesType == "4-7-8") {
                    IconButton(onClick = {
                        showDialog.value  = true
                    }) {
                        BreathingExerciseScreenLambdas.settingsIcon()
                    }
                }
            }
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each play toggle reads the delegated state when tapped, so it acts on the latest
            // collected isPlaying rather than the value at composition time. A paused exercise
            // therefore starts on tap, and a running one pauses.
            when(exercisesType){
                "rectangle"->{
                    RectangleBreathingAnimation(
                        state = state,
                        onTogglePlay = {
                            if (state.isPlaying) viewModel.pauseExercise()
                            else viewModel.startExercise()
                        },
                        userPrefsViewModel = userPrefsViewModel
                    )
                }
                "triangle"->{
                    TriangleBreathingAnimation(
                        state = state,
                        onTogglePlay = {
                            if (state.isPlaying) viewModel.pauseExercise()
                            else viewModel.startExercise()
                        },
                        userPrefsViewModel = userPrefsViewModel
                    )
                }
                "4-7-8"->{
                    // Maps the dialog index to a style: 1 gives TWO and 2 gives THREE. The initial
                    // 0, and any other index, gives ONE. Choosing index 2 in the dialog therefore
                    // redraws the circle with BreathingStyle.THREE.
                    val style = when (selectedStyle.value) {
                        1 -> BreathingStyle.TWO
                        2 -> BreathingStyle.THREE
                        else -> BreathingStyle.ONE
                    }
                    // Unlike the other three animations, this one takes a style and receives no
                    // userPrefsViewModel.
                    CircleBreathingAnimation(
                        state = state,
                        onTogglePlay = {
                            if (state.isPlaying) viewModel.pauseExercise()
                            else viewModel.startExercise()
                        },
                        style = style
                    )
                }
                "box"->{
                    BoxBreathingAnimation(
                        state = state,
                        onTogglePlay = {
                            if (state.isPlaying) viewModel.pauseExercise()
                            else viewModel.startExercise()
                        },
                        userPrefsViewModel = userPrefsViewModel
                    )
                }
            }
        }
        // Aligned to BottomCenter inside the Box, so the volume row overlays the bottom of the
        // centred animation column instead of pushing it up.
        Row (
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(LocalAppDimens.current.small3),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.volume),
                contentDescription = "Volume",
                modifier = Modifier
                    .size(LocalAppDimens.current.topIcon),
                tint = Color.White
            )
            // With no valueRange given, the Material3 slider works on 0f to 1f. Dragging to the
            // middle therefore sends 0.5f to all three receivers. The ViewModel update moves the
            // thumb through state.volume. The VolumeState write lets other readers see the new
            // level and also restarts the keyed effect above, which calls updateVolume again with
            // the same value. The player call changes the audible level at once.
            Slider(
                value = state.volume,
                onValueChange = { v ->
                    viewModel.updateVolume(v)
                    VolumeState.volume.value = v
                    player.setVolume(v)
                },
                modifier = Modifier
                    .width(LocalAppDimens.current.stressRC)
                    .height(LocalAppDimens.current.topLogo)
                    .padding(start = 8.dp),
                colors = SliderDefaults.colors(
                    thumbColor = Color(0xFF424242),
                    activeTrackColor = Color(0xFF4CAF50),
                    activeTickColor = Color.Transparent,
                    inactiveTrackColor = Color(0xFF424242),
                    inactiveTickColor = Color.Transparent
                )
            )
        }
        // Both conditions are needed. Even if showDialog were true, the dialog stays hidden on any
        // type other than "4-7-8".
        if (showDialog.value && exercisesType == "4-7-8") {
            BreathingStyleDialog(
                onDismiss = { showDialog.value = false },
                onSave = { idx ->
                    if (exercisesType == "4-7-8") {
                        // Stores the picked index, which the "4-7-8" branch turns into a style on
                        // the next recomposition. The dialog closes on save and on dismiss alike.
                        selectedStyle.value = idx
                    }
                    showDialog.value = false
                }
            )
        }
    }
}
