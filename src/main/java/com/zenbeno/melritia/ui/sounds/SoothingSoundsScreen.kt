/*
 * Shows a two-column grid of sound categories with a volume slider and keeps a view model's
 * selection, playing flag and volume in step with a shared audio player. The screen renders the
 * view model's state flow, and taps and slider moves go back to the view model. Effects then carry
 * changes in both directions: view-model changes go out to the player, and player changes come
 * back into the view model. The view model is first seeded from the player, so entering the screen
 * reflects what the player already holds rather than the view model's own starting values.
 */
package com.zenbeno.melritia.ui.sounds

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.zenbeno.melritia.audio.rememberGlobalAudioPlayer
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor

import org.jetbrains.compose.resources.painterResource

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.sound

/**
 * The default view model is created inside remember, so it lasts as long as this composable stays
 * in composition and is rebuilt when the screen is composed anew. The window is used only to set
 * the status bar to the screen's black background.
 */
@Composable
fun SoothingSoundsScreen(window: PlatformWindow, viewModel: SoothingSoundsViewModel = remember { SoothingSoundsViewModel() }, navController: NavController) {
    // Each new emission of the state flow recomposes the screen and restarts any effect keyed on a
    // field that changed.
    val state by viewModel.state.collectAsState()
    val audioPlayer = rememberGlobalAudioPlayer()

    SetStatusBarColor(window, bgBlack, false)

    // This effect runs once each time the screen enters composition. It copies the player's
    // current category and playing flag into the view model. If the player reports a category as
    // playing, it calls ensurePlaying for it, so the sound that was already running carries on
    // under this screen.
    LaunchedEffect(Unit) {
        viewModel.syncWithGlobalState(audioPlayer.currentCategory.value, audioPlayer.isPlaying.value)
        val currentCategory = audioPlayer.currentCategory.value
        if (currentCategory != null && audioPlayer.isPlaying.value) {
            audioPlayer.ensurePlaying(currentCategory)
        }
    }

    // Pushes view-model changes to the player and reruns whenever the selection or the playing
    // flag changes. A selection with a null soundIndex never reaches the player, and a sound the
    // player already holds paused stays paused.
    LaunchedEffect(state.selectedCategory, state.isPlaying) {
        val selectedCategory = state.selectedCategory
        selectedCategory?.soundIndex?.let {
            if (state.isPlaying) {
                audioPlayer.ensurePlaying(selectedCategory)
            } else if (audioPlayer.isCategoryPlaying(selectedCategory)) {
                audioPlayer.playPause(selectedCategory)
            }
        }
    }
    // This effect syncs in the reverse direction: it restarts whenever the player's category or
    // playing value read at composition differs from the last run. It calls syncWithGlobalState
    // only when either value disagrees with the view model. For example, if the view model holds
    // category A as playing and the player reports A as paused, the playing flags differ and the
    // view model receives (A, false); if both already match, nothing is written back.
    LaunchedEffect(audioPlayer.currentCategory.value, audioPlayer.isPlaying.value) {
        val audioPlayerCategory = audioPlayer.currentCategory.value
        val audioPlayerIsPlaying = audioPlayer.isPlaying.value
        if (state.selectedCategory != audioPlayerCategory ||
            state.isPlaying != audioPlayerIsPlaying
        ) {
            viewModel.syncWithGlobalState(audioPlayerCategory, audioPlayerIsPlaying)
        }
    }

    // Every volume change reaches the player through this effect, including the starting volume on
    // first composition.
    LaunchedEffect(state.volume) {
        audioPlayer.setVolume(state.volume)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
    ) {
        // The grid carries weight 1f, so it takes the height left between the title row and the
        // volume row, and the volume row stays at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // SpaceBetween places the back button, title and menu button at the start, centre and
            // end of the row. Back pops the navigation back stack.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(LocalAppDimens.current.small3),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Text(
                    text = "Soothing Sounds",
                    color = Color.White,
                    fontFamily = AppFonts.interRegular,
                    fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                    fontWeight = FontWeight.Bold
                )
                IconButton(onClick = { }) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = "More",
                        tint = Color.White
                    )
                }
            }

            // Grid of sound cards
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // A card is marked selected by equality with the view model's selected category.
                // The click lambda is remembered per view model and category, so recomposition
                // reuses the same instance for each card.
                items(state.soundCategories) { category ->
                    SoundCard(
                        category = category,
                        isSelected = category == state.selectedCategory,
                        onClick = remember(viewModel, category) { { viewModel.selectSound(category) } }
                    )
                }
            }

            // Volume control at the bottom
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(Res.drawable.sound),
                    contentDescription = "Volume",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )

                // The slider shows the view model's volume rather than its own copy, so the thumb
                // moves only after updateVolume changes the state. Material's default value range
                // is 0 to 1.
                Slider(
                    value = state.volume,
                    onValueChange = { viewModel.updateVolume(it) },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 16.dp),
                    colors = SliderDefaults.colors(
                        thumbColor = Color(0xFF424242),
                        activeTrackColor = Color(0xFF4CAF50),
                        inactiveTrackColor = Color(0xFF424242),
                        activeTickColor = Color.Transparent,
                        inactiveTickColor = Color.Transparent
                    )
                )
            }
        }
    }
}

/**
 * Each card is square through aspectRatio(1f). Because clip comes before clickable, the touch
 * ripple stays inside the rounded corners. A selected card gets a 2dp coloured border, while an
 * unselected one gets a 0dp transparent border.
 */
@Composable
private fun SoundCard(
    category: SoundCategory,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = if (isSelected) 2.dp else 0.dp,
                color = if (isSelected) Color(0xFF5B9FB8) else Color.Transparent,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
    ) {
        // Image from resources
        Image(
            painter = painterResource(category.imageResId),
            contentDescription = category.title,
            modifier = Modifier
                .size(LocalAppDimens.current.loadingBar),
            contentScale = ContentScale.Crop
        )

        // Box draws later children on top, so the title sits over the image at the bottom-start
        // corner.
        Text(
            text = category.title,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(LocalAppDimens.current.small3),
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineSmall.fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.interRegular
        )
    }
}
