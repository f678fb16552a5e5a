/*
 * Shows a black screen with a top bar and a scrollable body, where a grayscale grid image sits
 * under a centered "Coming Soon" badge. Tapping the volume icon in the top bar flips a remembered
 * flag. While that flag is true, VolumeControlDialog is composed. The dialog reads and writes the
 * shared VolumeState.volume value, so any other reader of that state sees changes made here. The
 * icon also stores its root position into two remembered floats each time it is placed.
 */
package com.zenbeno.melritia.ui.antiStress

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.gm1
import melritia.composeapp.generated.resources.gm2
import melritia.composeapp.generated.resources.gm3
import melritia.composeapp.generated.resources.gm4
import melritia.composeapp.generated.resources.gm5
import melritia.composeapp.generated.resources.gm6
import melritia.composeapp.generated.resources.grid
import melritia.composeapp.generated.resources.volume
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.common.VolumeControlDialog
import com.zenbeno.melritia.ui.common.VolumeState

/**
 * All local state is held with remember, so the popup flag and the icon coordinates start over
 * when this screen leaves composition and comes back.
 */
@Composable
fun AntiStressScreen(
    navController: NavController
) {
    val gridItems = listOf(
        Res.drawable.gm1,
        Res.drawable.gm2,
        Res.drawable.gm3,
        Res.drawable.gm4,
        Res.drawable.gm5,
        Res.drawable.gm6
    )
    // Set to true or false by each tap on the volume icon and set to false by the dialog's
    // onDismiss; it alone decides whether the dialog is composed.
    var showVolumePopup by remember { mutableStateOf(false) }
    // Starts at 0f and is replaced with the icon's root coordinates after its first layout pass;
    // the Y value below follows the same rule.
    var iconPositionX by remember { mutableStateOf(0f) }
    var iconPositionY by remember { mutableStateOf(0f) }

    // The content lambda emits a full-size Box and then the Column; the Box ignores the scaffold
    // padding, while the Column applies it.
    Scaffold(
        backgroundColor = Color.Black,
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = {}, enabled = false) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Text(
                    "Anti-Stress",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                    fontFamily = AppFonts.interRegular,
                    fontWeight = FontWeight.SemiBold
                )

                // A plain Icon with clickable rather than an IconButton, so the tap area is
                // exactly the LocalAppDimens topIcon size and has no minimum touch padding.
                Icon(
                    painter = painterResource(Res.drawable.volume),
                    contentDescription = "Volume",
                    tint = Color.White,
                    modifier = Modifier
                        .size(LocalAppDimens.current.topIcon)
                        .onGloballyPositioned { coordinates ->
                            val position = coordinates.positionInRoot()
                            // positionInRoot gives the icon's top-left offset from the root layout
                            // in pixels, and these writes repeat on every placement, for example
                            // after a relayout.
                            iconPositionX = position.x
                            iconPositionY = position.y
                        }
                        .clickable { showVolumePopup = !showVolumePopup }
                )
            }
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Reading VolumeState.volume.value here subscribes this scope, so the dialog
            // recomposes with the new level whenever onVolumeChange writes one back.
            if (showVolumePopup) {
                VolumeControlDialog(
                    volume = VolumeState.volume.value,
                    onDismiss = { showVolumePopup = false },
                    onVolumeChange = { newVolume -> VolumeState.volume.value = newVolume }
                )
            }
        }

        // The scaffold padding comes before verticalScroll, so the bar insets stay outside the
        // scrolling area; the small3 padding comes after it, so that space scrolls with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(
                    horizontal = LocalAppDimens.current.small3,
                    vertical = LocalAppDimens.current.small3
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The fixed antiStress height together with ContentScale.Fit scales the grid to fit
            // both that height and the full width while keeping its aspect ratio; the badge is
            // declared later, so it draws on top, centered.
            Box(
                modifier = Modifier
                    .height(LocalAppDimens.current.antiStress)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // GRID (Background)
                Image(
                    painter = painterResource(Res.drawable.grid),
                    contentDescription = "",
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.colorMatrix(ColorMatrix().apply {
                        // A saturation of 0 turns each pixel into its gray luminance, so the grid
                        // image shows in grayscale whatever its own colors are.
                        setToSaturation(0f)
                    })
                )

                // Coming Soon Label (Foreground, centered)
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color(0xFF00A86B))
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The green pill wraps this text plus 24dp of horizontal and 10dp of vertical
                    // padding, so a longer label widens the badge.
                    Text(
                        "Coming Soon",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
