/*
 * Shows a volume icon that opens a dialog with a slider for the playback level. Slider moves go
 * into the dialog's local state, then through a keyed effect to the caller's callback. That
 * callback stores the level in the shared VolumeState holder and passes it to the global audio
 * player. The dialog reads VolumeState only when it opens, and the holder keeps the level between
 * openings.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.zenbeno.melritia.audio.rememberGlobalAudioPlayer
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.volume

@Composable
fun VolumeControl(
    modifier: Modifier = Modifier,
    tint: Color = Color.White
) {
    // Decides whether the dialog is in the composition; the icon click sets it and onDismiss
    // clears it.
    var showDialog by remember { mutableStateOf(false) }
    val audioPlayer = rememberGlobalAudioPlayer()

    Icon(
        painter = painterResource(Res.drawable.volume),
        contentDescription = "Volume",
        modifier = modifier
            .size(24.dp)
            .clickable(onClick = { showDialog = true }),
        tint = tint
    )

    // When the dialog leaves the composition its slider state is discarded, so each opening reads
    // the last stored level from VolumeState again.
    if (showDialog) {
        VolumeControlDialog(
            volume = VolumeState.volume.value,
            onDismiss = { showDialog = false },
            onVolumeChange = {
                VolumeState.volume.value = it
                audioPlayer.setVolume(it)
            }
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VolumeControlDialog(
    volume: Float,
    onDismiss: () -> Unit,
    onVolumeChange: (Float) -> Unit
) {
    // Seeded from volume only on the first composition, so a later change to the volume argument
    // is not picked up while the dialog stays open.
    var sliderValue by remember { mutableStateOf(volume) }
    val audioPlayer = rememberGlobalAudioPlayer()


    // Keyed on sliderValue, so it runs once when the dialog first appears, with the seed value,
    // and again after every slider step; dragging from 0.5 to 0.7 reports each value in between.
    LaunchedEffect(sliderValue) {
        onVolumeChange(sliderValue)
        audioPlayer.setVolume(sliderValue)
    }

    // A back press and a tap outside both call onDismiss, and the dialog has no other way to
    // close.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        Surface(
            modifier = Modifier
                .width(350.dp)
                .height(80.dp),
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFF1F202A),
            elevation = 8.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    painter = painterResource(Res.drawable.volume),
                    contentDescription = "Volume",
                    modifier = Modifier.size(28.dp),
                    tint = Color.White
                )
                // Uses the Slider's default 0f..1f range, so stored levels stay between 0 and 1;
                // weight(1f) gives it the row width left after the icon.
                Slider(
                    value = sliderValue,
                    onValueChange = {
                        sliderValue = it
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 16.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = Color(0xFF4CAF50),
                        activeTrackColor = Color(0xFF4CAF50),
                        inactiveTrackColor = Color(0xFF424242),
                        activeTickColor = Color.Transparent,
                        inactiveTickColor = Color.Transparent,
                    )
                )
            }
        }
    }
}
