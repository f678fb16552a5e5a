package com.zenbeno.melritia.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.home.components.DailySummarySection
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor

@Composable
fun HomeScreen(
    navController: NavController,
    window: PlatformWindow,
    conversationViewModel: ConversationViewModel,
    userPreferencesViewModel: UserPreferencesViewModel
) {
    // Matches the status bar to the BgBlack screen background.
    SetStatusBarColor(window, bgBlack, false)
    // Read once per composition. Sections 1 and 3 and the alpha of section 2 use this captured
    // value, while the offset of section 2 reads HomeScreenState directly during layout.
    val hasAnimationsPlayed = HomeScreenState.hasAnimationsPlayed
    var showStressSection by remember { mutableStateOf(false) }
    var showExploreSection by remember { mutableStateOf(false) }
    var showChart by remember { mutableStateOf(false) }
    var exploreBounds by remember { mutableStateOf<Rect?>(null) }
    var showSummary by remember { mutableStateOf(false) }
    var summaryOffset by remember { mutableStateOf(0f) }
    var summaryScale by remember { mutableStateOf(0f) }
    var summaryCount by remember { mutableStateOf(0) }
    conversationViewModel.isFetching.collectAsState()
    val showFeedback = remember { mutableStateOf(false) }
    val todaySummary by conversationViewModel.todaySummary.collectAsState()

    // Initial display
    LaunchedEffect(Unit) {
        println("HomeScreen: Initial display")
        val currentSummary = conversationViewModel.todaySummary.value
        // Loads only when nothing is cached yet, so returning to the screen reuses the summary the
        // view model already holds.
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

    // Runs alongside exploreOffset over the same 1000 ms, so the explore section fades in while it
    // slides.
    val exploreAlpha by animateFloatAsState(
        targetValue = if (showExploreSection) 1f else 0f,
        animationSpec = tween(durationMillis = 1000)
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = LocalAppDimens.current.cp)
                .verticalScroll(rememberScrollState())
        ) {
            HomeTopBar(
                onProfileClick = {
                    navController.navigate(NavRoutes.ProfileScreen.route) {
                        // Pops any existing profile entry, including itself, before navigating, so
                        // repeated taps do not stack duplicate profile screens.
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
                // The daily summary replaces the stress section only when the type is 3 and the
                // answer has text. Any other summary, or none at all, falls through to
                // StressLevelSection.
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
                        // todaySummary is a delegated property and cannot be smart-cast, so the
                        // elvis is needed for the type. The check above has already required a
                        // non-empty answer.
                        DailySummarySection(
                            jsonString = todaySummary?.answer ?: "{}",
                            navController = navController
                        )
                    }
                } else {
                    Box(
                        modifier = Modifier
                    ) {
                        StressLevelSection(
                            visible = true,
                            navController = navController,
                            model = conversationViewModel
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(LocalAppDimens.current.medium1))

            ////////// section 2
            Box(
                modifier = Modifier
                    .offset {
                        // The lambda form of offset reads exploreOffset during layout, so each
                        // animation frame only re-lays out this box and does not recompose it. The
                        // value is in pixels, so the box starts 1000 px low and slides up to 0.
                        IntOffset(
                            0,
                            if (HomeScreenState.hasAnimationsPlayed) 0 else exploreOffset.toInt()
                        )
                    }
                    .graphicsLayer(
                        alpha = if (hasAnimationsPlayed) 1f else exploreAlpha
                    )
            ) {
                ExploreSection(
                    navController = navController,
                    onBoundsChanged = { bounds -> exploreBounds = bounds }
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
                WeeklyChart(onInsightsClick = {
                    navController.navigate(NavRoutes.Insights.route) {
                        // Same back-stack rule as the profile route, so at most one Insights entry
                        // is ever on the stack.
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
            }

            // Bottom padding
            Spacer(modifier = Modifier.height(80.dp))
        }
    }

    // Trigger animations with delays
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition. On a first
        // visit the sections appear in stages: stress at 0 ms, explore at 1000 ms, chart at 2000
        // ms and feedback at 3000 ms.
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
            // Set only after the last 1000 ms tween has had time to finish. If the screen leaves
            // composition sooner, the coroutine is cancelled, the flag stays false and the whole
            // sequence plays again on the next visit.
            HomeScreenState.hasAnimationsPlayed = true
        }
    }
}
