/*
 * Builds the app's home screen in Compose as one vertically scrolling column: a top bar, a
 * check-in area, two Explore cards, a weekly stress chart and a feedback card. On first showing,
 * the sections are revealed one second apart. HomeScreenState.hasAnimationsPlayed records that
 * this sequence finished, so later visits show everything at once. Data comes from
 * ConversationViewModel: HomeScreen watches today's summary and loads it when none is held, while
 * WeeklyChart loads weekly data itself and falls back to generated sample days. Taps on cards,
 * buttons and options navigate through the NavController, and the Breathing card passes its
 * on-screen bounds in the route.
 */
package com.zenbeno.melritia.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.models.DailyStressData
import com.zenbeno.melritia.models.StressLevel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.common.VolumeControlDialog
import com.zenbeno.melritia.ui.common.VolumeState
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.home.components.DailySummarySection
import com.zenbeno.melritia.ui.home.components.FeedbackSection
import com.zenbeno.melritia.ui.home.components.WeeklyStressChart
import com.zenbeno.melritia.ui.onboarding.StressLevel as OnboardingStressLevel
import com.zenbeno.melritia.ui.onboarding.StressLevelOption
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.breathingexercise
import melritia.composeapp.generated.resources.destress_logo
import melritia.composeapp.generated.resources.soundshome
import melritia.composeapp.generated.resources.volume
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Composes the whole home screen and drives its staged reveal. Today's summary from the
 * conversation view model decides whether the first section shows the daily summary or the stress
 * prompt. The other sections appear as their reveal flags are set by the LaunchedEffect at the end
 * of this function.
 */
@Composable
fun HomeScreen(
    navController: NavController,
    window: PlatformWindow,
    conversationViewModel: ConversationViewModel,
    userPreferencesViewModel: UserPreferencesViewModel
) {
    // Matches the status bar to the screen's black background on each composition.
    SetStatusBarColor(window, bgBlack, false)
    // Captured once per composition; the visibility checks and the Explore alpha use this copy,
    // while the Explore offset lambda reads HomeScreenState directly at placement time.
    val hasAnimationsPlayed = HomeScreenState.hasAnimationsPlayed
    // Reveal flags start false and are set in order by the closing LaunchedEffect; each section
    // shows when its own flag or hasAnimationsPlayed is true.
    var showStressSection by remember { mutableStateOf(false) }
    var showExploreSection by remember { mutableStateOf(false) }
    var showChart by remember { mutableStateOf(false) }
    // Receives the Breathing card's root bounds through ExploreSection's setExploreLayout callback
    // each time that card is positioned.
    var exploreBounds by remember { mutableStateOf<Rect?>(null) }
    var showSummary by remember { mutableStateOf(false) }
    var summaryOffset by remember { mutableStateOf(0f) }
    var summaryScale by remember { mutableStateOf(0f) }
    var summaryCount by remember { mutableStateOf(0) }
    conversationViewModel.isFetching.collectAsState()
    // Plays the same role as the other reveal flags but is held as a MutableState and read through
    // .value instead of by delegation.
    val showFeedback = remember { mutableStateOf(false) }
    // Recomposes the first section whenever the view model publishes a new summary, switching
    // between the summary view and the stress prompt.
    val todaySummary by conversationViewModel.todaySummary.collectAsState()

    // Initial display
    LaunchedEffect(Unit) {
        println("HomeScreen: Initial display")
        // Reads the current value instead of the collected state, so the check runs once on entry;
        // a summary the view model already holds is reused, and loadTodaySummary is called only
        // when it is null.
        val currentSummary = conversationViewModel.todaySummary.value
        if (currentSummary == null) {
            println("HomeScreen: Backup data loading")
            conversationViewModel.loadTodaySummary()
        }
    }

    // animations
    val exploreOffset by animateFloatAsState(
        targetValue = if (showExploreSection) 0f else 1000f,
        animationSpec = tween(durationMillis = 1000, easing = EaseInOutCubic)
    )

    // Animates together with exploreOffset; both matter only until hasAnimationsPlayed is true,
    // after which the section is drawn at full opacity with no offset.
    val exploreAlpha by animateFloatAsState(
        targetValue = if (showExploreSection) 1f else 0f,
        animationSpec = tween(durationMillis = 1000)
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
    ) {
        // All sections share one remembered scroll state; the Breathing card's bounds are taken in
        // root coordinates, so they shift as this column scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = LocalAppDimens.current.cp)
                .verticalScroll(rememberScrollState())
        ) {
            HomeTopBar(
                onProfileClick = {
                    navController.navigate(NavRoutes.ProfileScreen.route) {
                        // popUpTo with inclusive first removes an existing ProfileScreen entry and
                        // anything above it, so repeated taps do not pile profile entries onto the
                        // back stack.
                        popUpTo(NavRoutes.ProfileScreen.route) {
                            inclusive = true
                        }
                    }
                }
            )

            ////////// section 1
            AnimatedVisibility(
                visible = showStressSection || hasAnimationsPlayed,
                enter = fadeIn(
                    animationSpec = tween(
                        durationMillis = 1000,
                        easing = EaseInOutCubic
                    ),
                    initialAlpha = 0f
                ) + slideInHorizontally(
                    animationSpec = tween(
                        durationMillis = 1000,
                        easing = EaseInOutCubic
                    ),
                    initialOffsetX = { fullWidth -> fullWidth }
                )
            ) {
                // The summary view is used only for type 3 with a non-empty answer; a null
                // summary, any other type or an empty answer falls back to the stress prompt. For
                // example, a type 2 summary with an answer still shows the prompt.
                if (todaySummary?.type == 3 && !todaySummary?.answer.isNullOrEmpty()) {
                    // show daily summary
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = LocalAppDimens.current.small3),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Daily Check In",
                                color = Color.White,
                                fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                                fontFamily = AppFonts.interRegular,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))
                        // The answer is passed as JSON text; the "{}" fallback only satisfies the
                        // non-null parameter, since this branch is entered only with a non-empty
                        // answer.
                        DailySummarySection(
                            summaryJson = todaySummary?.answer ?: "{}",
                            navController = navController
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                    ) {
                        // Every tap inside the prompt ends in the same chat navigation, through
                        // StressLevelSection's default onClick.
                        StressLevelSection(
                            enabled = true,
                            navController = navController,
                            conversationsViewModel = conversationViewModel
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(LocalAppDimens.current.medium1))

            ////////// section 2
            Box(
                modifier = Modifier
                    .offset {
                        // Read during placement, so the slide only re-places the box and does not
                        // recompose it. The value is used as whole pixels: 1000f puts the section
                        // 1000 px below its slot, and it eases to 0 over one second.
                        IntOffset(
                            0,
                            if (HomeScreenState.hasAnimationsPlayed) 0 else exploreOffset.toInt()
                        )
                    }
                    .graphicsLayer(
                        alpha = if (hasAnimationsPlayed) 1f else exploreAlpha
                    )
            ) {
                // The callback copies the Breathing card's latest bounds into exploreBounds.
                ExploreSection(
                    controller = navController,
                    setExploreLayout = { bounds -> exploreBounds = bounds }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            ////////// section 3
            AnimatedVisibility(
                visible = showChart || hasAnimationsPlayed,
                enter = fadeIn(
                    animationSpec = tween(durationMillis = 1000, easing = EaseInOutCubic),
                    initialAlpha = 0f
                ) + slideInVertically(
                    animationSpec = tween(durationMillis = 1000, easing = EaseInOutCubic),
                    initialOffsetY = { fullHeight -> fullHeight + 200 }
                )
            ) {
                // Uses the same popUpTo rule as the profile button, so tapping again does not
                // stack another Insights entry on top of an existing one.
                WeeklyChart(onClick = {
                    navController.navigate(NavRoutes.Insights.route) {
                        popUpTo(NavRoutes.Insights.route) {
                            inclusive = true
                        }
                    }
                })
            }
            Spacer(modifier = Modifier.height(LocalAppDimens.current.medium1))

            AnimatedVisibility(
                visible = showFeedback.value || hasAnimationsPlayed,
                enter = fadeIn(
                    animationSpec = tween(durationMillis = 1000, easing = EaseInOutCubic),
                    initialAlpha = 0f
                ) + slideInVertically(
                    animationSpec = tween(durationMillis = 1000, easing = EaseInOutCubic),
                    initialOffsetY = { fullHeight -> fullHeight + 200 }
                )
            ) {
                // Feedback section that shrinks slightly and shows a white border while pressed.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()
                val scale by animateFloatAsState(
                    targetValue = if (isPressed) 0.95f else 1f,
                )
                // The empty click handler exists so the interaction source receives press events,
                // which drive the scale and border; a tap does nothing else. Both branches draw a
                // 1 dp border, so only its color changes.
                Box(
                    modifier = Modifier
                        .scale(scale)
                        .then(
                            if (isPressed) {
                                Modifier.border(
                                    width = 1.dp,
                                    color = Color.White,
                                    shape = RoundedCornerShape(16.dp)
                                )
                            } else {
                                Modifier.border(
                                    width = 1.dp,
                                    color = Color.Transparent,
                                    shape = RoundedCornerShape(16.dp)
                                )
                            }
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) { },
                    contentAlignment = Alignment.TopStart,
                ) {
                    FeedbackSection()
                }
            }

            // Bottom padding
            Spacer(modifier = Modifier.height(80.dp))
        }
    }

    // Trigger animations with delays
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. When the flag is already set, all four sections
        // show at once. Otherwise they appear one second apart: stress at 0 s, Explore at 1 s,
        // chart at 2 s and feedback at 3 s, and the flag is set at 4 s.
        if (HomeScreenState.hasAnimationsPlayed) {
            // animations immediately
            showStressSection = true
            showExploreSection = true
            showChart = true
            showFeedback.value = true
        } else {
            showStressSection = true
            kotlinx.coroutines.delay(1000)
            showExploreSection = true
            kotlinx.coroutines.delay(1000)
            showChart = true
            kotlinx.coroutines.delay(1000)
            showFeedback.value = true
            kotlinx.coroutines.delay(1000)
            // Set only after the final delay. If the screen leaves composition earlier, the
            // coroutine is cancelled at a delay, the flag stays false and the full sequence plays
            // again next time.
            HomeScreenState.hasAnimationsPlayed = true
        }
    }
}

// Top bar of the home screen: the logo, the sound and profile buttons and the volume dialog.
@Composable
private fun HomeTopBar(onProfileClick: () -> Unit = {}) {
    // Toggled by the volume button; the dialog is composed only while this is true.
    var showVolumeDialog by remember { mutableStateOf(false) }
    var volume by remember { mutableStateOf(0f) }
    var previousVolume by remember { mutableStateOf(0f) }

    val volumeInteractionSource = remember { MutableInteractionSource() }
    val isVolumePressed by volumeInteractionSource.collectIsPressedAsState()
    // Each button here follows the same press pattern: the interaction source reports the press,
    // the scale animates to 0.95 and the border turns white, then both return on release.
    val volumeScale by animateFloatAsState(targetValue = if (isVolumePressed) 0.95f else 1f)
    val profileInteractionSource = remember { MutableInteractionSource() }
    val isProfilePressed by profileInteractionSource.collectIsPressedAsState()
    val profileScale by animateFloatAsState(targetValue = if (isProfilePressed) 0.95f else 1f)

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
                        // A second tap on the button closes the dialog as well as opening it.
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

            if (showVolumeDialog) {
                // The dialog reads and writes VolumeState.volume, which lives outside this
                // composable's remembered state, so the chosen level remains after the dialog is
                // dismissed and reopened.
                VolumeControlDialog(
                    volume = VolumeState.volume.value,
                    onDismiss = { showVolumeDialog = false },
                    onVolumeChange = {
                        VolumeState.volume.value = it
                    }
                )
            }

            // Tapping calls onProfileClick, which HomeScreen supplies as the profile navigation.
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

// The prompt text and the three selectable stress level options,
// each with its own press animation.
@Composable
private fun StressLevelSection(
    enabled: Boolean = true,
    navController: NavController,
    conversationsViewModel: ConversationViewModel,
    onClick: () -> Unit = { navController.navigate(NavRoutes.ChatScreenNew.route) }
) {

    // This press source belongs to the outer card: a press on the card's own area scales the whole
    // card and whitens its border.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.95f else 1f
    )


    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Are you feeling stressed?",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineMedium.fontSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.interRegular
        )

        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))
        // Modifier order matters here. Clip comes before the background, so the fill gets 16 dp
        // corners. Clickable comes before the padding, so the padded area also takes taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .scale(scale)
                .clip(RoundedCornerShape(16.dp))
                .border(
                    width = 1.dp,
                    color = if (isPressed) Color.White else Color.Transparent,
                    shape = RoundedCornerShape(16.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    onClick = { onClick() }
                )
                .background(
                    Color(0xFF1F1F1F))
                .padding(vertical = LocalAppDimens.current.small3)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val lowInteractionSource = remember { MutableInteractionSource() }
                val isPressedLow by lowInteractionSource.collectIsPressedAsState()
                val scaleLow by animateFloatAsState(
                    targetValue = if (isPressedLow) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleLow)
                        .border(
                            width = 1.dp,
                            color = if (isPressedLow) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Each option calls the same onClick as the card, so choosing Low, Medium or
                    // High leads to the same navigation; enabled applies to the card and all three
                    // options alike.
                    StressLevelOption(
                        level = OnboardingStressLevel.Low,
                        selected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }

                val medInteractionSource = remember { MutableInteractionSource() }
                val isPressedMed by medInteractionSource.collectIsPressedAsState()
                val scaleMed by animateFloatAsState(
                    targetValue = if (isPressedMed) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleMed)
                        .border(
                            width = 1.dp,
                            color = if (isPressedMed) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // As with Low, selected stays false, so no option is ever drawn as selected.
                    StressLevelOption(
                        level = OnboardingStressLevel.Medium,
                        selected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }

                val highInteractionSource = remember { MutableInteractionSource() }
                val isPressedHigh by highInteractionSource.collectIsPressedAsState()
                val scaleHigh by animateFloatAsState(
                    targetValue = if (isPressedHigh) 0.95f else 1f
                )
                Box(
                    modifier = Modifier
                        .scale(scaleHigh)
                        .border(
                            width = 1.dp,
                            color = if (isPressedHigh) Color.White else Color.Transparent,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    StressLevelOption(
                        level = OnboardingStressLevel.High,
                        selected = false,
                        onClick = { onClick() },
                        enabled = enabled
                    )
                }
            }
        }
    }
}

// The Explore section of the home screen: its title, its two cards, and the
// callbacks that record the first card's position and open its screens.
@Composable
private fun ExploreSection(
    controller: NavController,
    setExploreLayout: (Rect) -> Unit
) {
    // Keeps the Breathing card's latest root bounds so its click can read them; the same value
    // also goes up through setExploreLayout.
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
            ExploreCard(
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { coordinates: LayoutCoordinates ->
                        val bounds = coordinates.boundsInRoot()
                        // onGloballyPositioned fires again whenever the card moves, for example
                        // while the section slides in or the column scrolls, so the click reads
                        // the most recent bounds.
                        exploreRect.value = bounds
                        setExploreLayout(bounds)
                    },
                resource = Res.drawable.breathingexercise,
                title = "Breathing",
                onClick = {
                    val rect = exploreRect.value
                    if (rect != null) {
                        // The route carries the card's bounds in pixels as Float text. For
                        // example, left 16, top 420, width 180 and height 200 give
                        // breathingScreen?x=16.0&y=420.0&width=180.0&height=200.0. Before the
                        // first layout, rect is null and the tap does nothing.
                        controller.navigate("breathingScreen?x=${rect.left}&y=${rect.top}&width=${rect.width}&height=${rect.height}")
                    }
                }
            )
            // The Soundscape card needs no bounds and navigates to a fixed route.
            ExploreCard(
                modifier = Modifier.weight(1f),
                resource = Res.drawable.soundshome,
                title = "Soundscape",
                onClick = { controller.navigate(NavRoutes.SoothingSoundList.route) }
            )
        }
    }
}

/**
 * Draws an image over a title in a rounded tile that scales to 0.95 with a white border while
 * pressed and calls onClick on tap. The caller's modifier comes first, so weight and position
 * tracking apply to the whole scaled card.
 */
@Composable
private fun ExploreCard(
    modifier: Modifier = Modifier,
    resource: DrawableResource,
    title: String,
    onClick: () -> Unit
) {
    var interactionSource = remember {
        MutableInteractionSource()
    }
    val isPressed: Boolean by interactionSource.collectIsPressedAsState()
    // Shrink the card slightly while it is pressed
    val scale by animateFloatAsState(targetValue = if (isPressed) 0.95f else 1f)
    var dimens = LocalAppDimens.current
    // Clip comes before the background so the fill gets 12 dp corners, and the padding comes last
    // so it insets the content inside the filled tile.
    Box(
        modifier = modifier
            .wrapContentHeight()
            .scale(scale)
            .clip(RoundedCornerShape(12.dp))
            .border(
                1.dp,
                if (isPressed) Color.White else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
            .clickable(interactionSource, null) {
                onClick()
            }
            .background(Color(0xFF1F1F1F))
            .padding(dimens.small2),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // FillBounds stretches the drawable to exactly the exploreImg size in both directions,
            // so an image with another aspect ratio is distorted rather than cropped.
            Image(
                painter = painterResource(resource),
                contentDescription = title,
                modifier = Modifier
                    .size(dimens.exploreImg),
                contentScale = ContentScale.FillBounds
            )
            Spacer(Modifier.height(dimens.small2))
            Text(
                text = title,
                color = Color.White,
                fontSize = MaterialTheme.typography.headlineSmall.fontSize,
                fontFamily = AppFonts.interRegular,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Loads and shows the weekly stress chart, drawing generated sample days until enough real days
 * exist. The whole chart is one press-scaled tap target that calls onClick. It gets its
 * ConversationViewModel through Koin rather than as a parameter from HomeScreen.
 */
@Composable
private fun WeeklyChart(onClick: () -> Unit) {
    val viewModel: ConversationViewModel = koinViewModel()
    // Collection starts from an empty list, so the first frames show the sample chart until the
    // flow delivers data.
    val weeklyStressData by
            viewModel.weeklyStressData.collectAsState(initial = emptyList<DailyStressData>())
    val isFetching by viewModel.isFetching.collectAsState()

    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale = animateFloatAsState(targetValue = if (isPressed) 0.95f else 1f)
    var hasStartedLoading by remember { mutableStateOf(false) }

    // Runs when the chart enters composition. Because it sits inside AnimatedVisibility, on the
    // first showing this happens only when the chart is revealed, at about 2 s.
    LaunchedEffect(Unit) {
        hasStartedLoading = true
        viewModel.loadWeeklyStressData()
    }

    Column(
            horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(LocalAppDimens.current.small1))

        // Sample data is shown until at least five days contain real entries.
        val actualDataCount = weeklyStressData.count { it.hasData }
        // The threshold counts days that have data, not the list size. For example, seven days
        // with 4 having data gives 4 < 5, so the sample chart and its more-data message are shown;
        // with 5 days having data, the real list is drawn.
        val showSampleData = actualDataCount < 5 || weeklyStressData.isEmpty()

        if (showSampleData) {
            // Both branches wrap the chart in the same press-scaled, bordered tap box; only the
            // data source and the more-data message differ.
            Box(modifier = Modifier.scale(scale.value).border(width = 1.dp, color = if (isPressed) Color.White else Color.Transparent, shape = RoundedCornerShape(16.dp)).clickable(interactionSource = interactionSource, indication = null, onClick = onClick), contentAlignment = Alignment.TopStart) {
                WeeklyStressChart(stressData = generateSampleStressData(), onClick = onClick, showMoreDataMessage = true)
            }
        } else {
            Box(modifier = Modifier.scale(scale.value).border(width = 1.dp, color = if (isPressed) Color.White else Color.Transparent, shape = RoundedCornerShape(16.dp)).clickable(interactionSource = interactionSource, indication = null, onClick = onClick), contentAlignment = Alignment.TopStart) {
                WeeklyStressChart(stressData = weeklyStressData, onClick = onClick)
            }
        }
    }
}

/**
 * Builds seven fixed sample days ending today, each marked as having data so the chart draws a
 * value for every day.
 */
private fun generateSampleStressData(): List<DailyStressData> {
    // Today is taken in the device's default time zone, so the sample week follows local dates.
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    // Offsets 0..6 give today back to six days ago; reversing puts the oldest first, so index 0 is
    // six days ago and index 6 is today.
    val last7Days = (0..6).map { daysAgo -> today.minus(DatePeriod(days = daysAgo)) }.reversed()

    return last7Days.mapIndexed { index, date ->
        val stressLevel = when (index) {
            // The level depends only on position: low, medium, high, medium, low, medium and low,
            // running from the oldest day to today.
            0 -> StressLevel.LOW
            1 -> StressLevel.MEDIUM
            2 -> StressLevel.HIGH
            3 -> StressLevel.MEDIUM
            4 -> StressLevel.LOW
            5 -> StressLevel.MEDIUM
            6 -> StressLevel.LOW
            else -> StressLevel.MEDIUM
        }
        // Every sample day has hasData set to true; WeeklyChart's threshold counts only the
        // fetched list, never these entries.
        DailyStressData(date = date, stressLevel = stressLevel, hasData = true)
    }
}
