package com.zenbeno.melritia.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.breathingexercise
import melritia.composeapp.generated.resources.soundshome

// The Explore section of the home screen: its title, its two cards, and the
// callbacks that record the first card's position and open its screens.
@Composable
private fun ExploreSection(
    controller: NavController,
    setExploreLayout: (Rect) -> Unit
) {
    // Stays null until the first card has been laid out, so a tap before then does nothing.
    val exploreRect = remember { mutableStateOf<Rect?>(null) }
    Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        Text(
            text = "Stress busters",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineMedium.fontSize,
            fontFamily = AppFonts.interRegular,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(LocalAppDimens.current.small3))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalAppDimens.current.cp),
            verticalAlignment = Alignment.Top
        ) {
            // Both cards take weight 1f, so they split the row's width equally after the spacing.
            ExploreCard(
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { coordinates: LayoutCoordinates ->
                        val bounds = coordinates.boundsInRoot()
                        // Runs after every layout pass, so the stored bounds and the parent's copy
                        // follow scrolling or resizing.
                        exploreRect.value = bounds
                        setExploreLayout(bounds)
                    },
                resource = Res.drawable.breathingexercise,
                title = "Breathing",
                onClick = {
                    val rect = exploreRect.value
                    if (rect != null) {
                        // Passes the card's root-relative bounds in pixels as Float text, e.g.
                        // left 24, top 300, width 150, height 180 gives
                        // "breathingScreen?x=24.0&y=300.0&width=150.0&height=180.0".
                        controller.navigate("breathingScreen?x=${rect.left}&y=${rect.top}&width=${rect.width}&height=${rect.height}")
                    }
                }
            )
            // This card's position is not recorded; it opens its screen without bounds.
            ExploreCard(
                modifier = Modifier.weight(1f),
                resource = Res.drawable.soundshome,
                title = "Soundscape",
                onClick = { controller.navigate(NavRoutes.SoothingSoundList.route) }
            )
        }
    }
}
