package com.zenbeno.melritia.ui.home

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.common.VolumeControlDialog
import com.zenbeno.melritia.ui.common.VolumeState
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo
import melritia.composeapp.generated.resources.volume

// Top bar of the home screen: the logo, the sound and profile buttons and the volume dialog.
@Composable
private fun HomeTopBar(onProfileClick: () -> Unit = {}) {
    var showVolumeDialog by remember { mutableStateOf(false) }
    var volume by remember { mutableStateOf(0f) }
    var previousVolume by remember { mutableStateOf(0f) }

    // Each button gets its own interaction source, so pressing one scales and outlines only that
    // button.
    val volumeInteractionSource = remember { MutableInteractionSource() }
    val isVolumePressed by volumeInteractionSource.collectIsPressedAsState()
    // Pressed buttons shrink to 95% and animate back to full size on release; with indication =
    // null, this and the border are the only press feedback.
    val volumeScale by animateFloatAsState(targetValue = if (isVolumePressed) 0.95f else 1f)
    val profileInteractionSource = remember { MutableInteractionSource() }
    val isProfilePressed by profileInteractionSource.collectIsPressedAsState()
    val profileScale by animateFloatAsState(targetValue = if (isProfilePressed) 0.95f else 1f)

    // SpaceBetween keeps the logo at the start and the button group at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(Res.drawable.destress_logo),
            contentDescription = "",
            modifier = Modifier.size(LocalAppDimens.current.topLogo)
        )

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small2)) {
            Box(
                modifier = Modifier
                    .size(LocalAppDimens.current.topIcon)
                    .scale(volumeScale)
                    .border(1.dp, if (isVolumePressed) Color.White else Color.Transparent, RoundedCornerShape(50))
                    .clickable(
                        interactionSource = volumeInteractionSource,
                        indication = null
                    ) {
                        // Toggling means a second tap on the icon closes an open dialog.
                        showVolumeDialog = !showVolumeDialog
                    }
            ) {
                Icon(
                    painter = painterResource(Res.drawable.volume),
                    contentDescription = "Sound Settings",
                    modifier = Modifier.fillMaxSize(),
                    tint = Color.White
                )
            }

            // The dialog exists only while this flag is true, and dismissing it clears the flag.
            // The level is read from and written to VolumeState rather than held in this
            // composable, so it outlasts the dialog.
            if (showVolumeDialog) {
                VolumeControlDialog(
                    volume = VolumeState.volume.value,
                    onDismiss = { showVolumeDialog = false },
                    onVolumeChange = {
                        VolumeState.volume.value = it
                    }
                )
            }

            Box(
                modifier = Modifier
                    .size(LocalAppDimens.current.topIcon)
                    .scale(profileScale)
                    .border(1.dp, if (isProfilePressed) Color.White else Color.Transparent, RoundedCornerShape(50))
                    .clickable(
                        interactionSource = profileInteractionSource,
                        indication = null,
                        onClick = onProfileClick
                    )
            ) {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = "Profile",
                    tint = Color.White,
                    modifier = Modifier.size(LocalAppDimens.current.topIcon)
                )
            }
        }
    }
}
