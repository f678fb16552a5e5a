/*
 * Builds the first onboarding screen in Compose: sections slide into a column over a black
 * background on a fixed schedule, while a rounded bottom panel holds the pitch text and, last of
 * all, a button that opens the second onboarding route. OnboardingFirst keeps five visibility
 * flags and the chosen stress level as remembered state. One LaunchedEffect sets the flags in a
 * fixed order, and each AnimatedVisibility runs its enter or exit when its flag changes.
 * StressLevelOption draws a level as a circle with a wavy green fill at a height set per level; it
 * serves both as a tappable choice and inside the read-only meter. StressProgressSection animates
 * a horizontal bar with its own Animatable, and NavigationButton shows a press by scaling its
 * arrow.
 */
package com.zenbeno.melritia.ui.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts.interRegular
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.painterResource

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo

/**
 * All state here is held with remember, so it survives recomposition but resets if the screen
 * leaves composition and returns, which also reruns the reveal schedule.
 */
@Composable
fun OnboardingFirst(navController: NavController, platformWindow: PlatformWindow) {
    val dimens = LocalAppDimens.current
    // Each flag drives one AnimatedVisibility below, and only the LaunchedEffect at the end of
    // this function writes them.
    var showStressLevel by remember { mutableStateOf(false) }
    var showMediumContainer by remember { mutableStateOf(false) }
    var showCauseContainer by remember { mutableStateOf(false) }
    var showSelectGrid by remember { mutableStateOf(false) }
    var startFinalAnimation by remember { mutableStateOf(false) }
    // Null until one of the three options is tapped; in this function it is read only to decide
    // which option shows as selected.
    var selectedLevel by remember { mutableStateOf<StressLevel?>(null) }

    SetStatusBarColor(
        window = platformWindow,
        color = bgBlack,
        false
    )

    // The outer Box stacks two layers: the animated column first, then the bottom panel, which is
    // drawn later and so covers the lower part of the column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.small3)
        ) {

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterStart
            ) {
                Image(
                    painter = painterResource(Res.drawable.destress_logo),
                    contentDescription = "",
                    modifier = Modifier.size(dimens.topLogo)
                )
            }

            Spacer(modifier = Modifier.height(dimens.small3))

            // Enters over 2000 ms, starting half its own height below its resting place. It leaves
            // over 1000 ms by sliding up its full height while fading, and the schedule starts
            // that exit at the same moment the cause section enters.
            AnimatedVisibility(
                visible = showStressLevel,
                enter = slideInVertically(
                    animationSpec = tween(
                        durationMillis = 2000,
                        easing = FastOutSlowInEasing
                    )
                ) { fullHeight -> fullHeight / 2 },
                exit = slideOutVertically(
                    animationSpec = tween(durationMillis = 1000)
                ) { fullHeight -> -fullHeight } + fadeOut(
                    animationSpec = tween(durationMillis = 1000)
                )
            ) {
                Column {
                    Text(
                        text = "What's your stress level?",
                        color = Color.White,
                        fontSize = MaterialTheme.typography.headlineSmall.fontSize,
                        fontFamily = interRegular,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(dimens.medium1))
                    // The clip comes before the background so the grey-to-dark gradient gets the
                    // rounded corners, and the padding is applied inside both.
                    Box(
                        modifier = Modifier
                            .width(dimens.stressRC)
                            .clip(RoundedCornerShape(
                                dimens.small3
                            ))
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color(0xFF3C3C3C),
                                        Color(0xFF1A1617)
                                    )
                                )
                            )
                            .padding(dimens.small3),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Each option compares itself with selectedLevel, so a tap sets the state
                        // and recomposes all three, leaving only the tapped one marked.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            StressLevelOption(
                                level = StressLevel.Low,
                                selected = selectedLevel == StressLevel.Low,
                                onClick = { selectedLevel = StressLevel.Low }
                            )
                            StressLevelOption(
                                level = StressLevel.Medium,
                                selected = selectedLevel == StressLevel.Medium,
                                onClick = { selectedLevel = StressLevel.Medium }
                            )
                            StressLevelOption(
                                level = StressLevel.High,
                                selected = selectedLevel == StressLevel.High,
                                onClick = { selectedLevel = StressLevel.High }
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(32.dp))
            // align(Alignment.End) pushes this section to the right edge of the column. It slides
            // up from one full height below its place, and its flag is never cleared, so it stays
            // once shown. The lambda object receives the AnimatedVisibility scope as this.
            AnimatedVisibility(
                visible = showMediumContainer,
                modifier = Modifier.align(Alignment.End),
                enter = slideInVertically(
                    animationSpec = tween(
                        durationMillis = 1400,
                        easing = FastOutSlowInEasing
                    )
                ) { fullHeight -> (fullHeight) },
            ) {
                OnboardingFirstLambdas.stressMeterAnimation(this)
            }

            Spacer(modifier = Modifier.height(dimens.medium2))
            // Enters at the 3000 ms mark, the same step that starts the first section's exit.
            AnimatedVisibility(
                visible = showCauseContainer,
                enter = slideInVertically(
                    animationSpec = tween(
                        durationMillis = 2000,
                        easing = FastOutSlowInEasing
                    )
                ) { fullHeight -> (fullHeight) },
            ) {
                OnboardingFirstLambdas.stressProgressSection(this)
            }
            Spacer(modifier = Modifier.height(dimens.medium1))
            // The longest enter, 2300 ms, starts 300 ms after the section above, so the two arrive
            // staggered.
            AnimatedVisibility(
                visible = showSelectGrid,
                enter = slideInVertically(
                    animationSpec = tween(
                        durationMillis = 2300,
                        easing = FastOutSlowInEasing
                    )
                ) { fullHeight -> (fullHeight) },
            ) {
                OnboardingFirstLambdas.selectionGridImage(this)
            }
        }
        // fillMaxHeight(0.40f) is a fraction of the outer Box's height. Only the top corners are
        // rounded, at 40 dp, because the bottom edge sits on the screen edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.40f)
                .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                .background(Color(0xFF1F1F1F))
                .padding(
                    dimens.medium1
                ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Built as an annotated string so that only the word stress is bold within one
                // line of text.
                Text(
                    buildAnnotatedString {
                        append("Record your ")
                        withStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append("stress")
                        }
                        append(" level")
                    },
                    color = Color.White,
                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                    fontFamily = interRegular
                )
                Text(
                    "and start with your",
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.White,
                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                    fontFamily = interRegular
                )
                Text(
                    "CBT THERAPY",
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color.White,
                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                    fontWeight = FontWeight.Bold,
                    fontFamily = interRegular
                )

                Spacer(modifier = Modifier.height(dimens.medium1))

                // Fades in over 2800 ms after a 100 ms delay. Its flag is set at 4300 ms, so the
                // button is fully opaque at about 7200 ms. It is composed, and so tappable, as
                // soon as the fade begins.
                AnimatedVisibility(
                    visible = startFinalAnimation,
                    enter = fadeIn(
                        animationSpec = tween(
                            durationMillis = 2800,
                            delayMillis = 100
                        )
                    ),
                ) {
                    // Navigates to the second onboarding route. No popUpTo option is given, so
                    // this screen stays on the back stack.
                    NavigationButton(
                        onClick = {
                            navController.navigate(NavRoutes.OnboardingSecond.route)
                        }
                    )
                }
            }
        }
    }
    // Runs once when the screen enters composition, because the key Unit never changes. Cumulative
    // timeline: stress level at 1000 ms, the right-hand section at 2000 ms, the swap to the cause
    // section at 3000 ms, the grid at 3300 ms, and the button at 4300 ms. If the screen leaves
    // composition, the coroutine is cancelled and the later flags are never set.
    LaunchedEffect(Unit) {
        delay(1000) // Initial delay for animation start
        showStressLevel = true

        delay(1000)
        showMediumContainer = true
        delay(1000)
        // Clearing one flag and setting the next in the same step makes the 1000 ms exit overlap
        // the 2000 ms enter.
        showStressLevel = false
        showCauseContainer = true
        delay(300)
        showSelectGrid = true

        delay(1000)
        startFinalAnimation = true
    }
}

/**
 * A round green button 5 dp larger than a stress option circle, with no ripple.
 */
@Composable
fun NavigationButton(onClick: () -> Unit) {
    val dimens = LocalAppDimens.current
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Modifier order matters here. clip and background come before scale, so a press shrinks only
    // the arrow to 95% while the green circle keeps its size. indication = null removes the
    // default ripple, leaving the scale as the only press feedback. isPressed reads the same
    // interactionSource that clickable reports to.
    Box(
        modifier = Modifier
            .size(dimens.stressLO + 5.dp)
            .clip(CircleShape)
            .background(appGreen)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ).scale(
                if (isPressed) 0.95f else 1f
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "Next",
            modifier = Modifier.size(dimens.medium1),
            tint = Color.White
        )
    }
}

/**
 * Draws one level as a circle filled from the bottom to a share of its height fixed per level,
 * with a wavy top edge and the label below. enabled = false turns off taps for display-only use,
 * as in StressMeterAnimation.
 */
@Composable
fun StressLevelOption(
    level: StressLevel,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    val dimens = LocalAppDimens.current
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The border modifier comes before size, so it outlines the same stressLO box.
        // RoundedCornerShape(50) means a 50 percent corner radius, which makes that outline a
        // circle.
        Canvas(
            modifier = Modifier
                .then(
                    if (selected)
                        Modifier.border(1.dp, Color.White, RoundedCornerShape(50))
                    else
                        Modifier
                )
                .size(dimens.stressLO)
                .clickable(enabled = enabled) { onClick.invoke() },
            onDraw = {
                val center = Offset(this.size.width / 2, this.size.height / 2)
                val radius = this.size.width / 2

                // Draw base circle
                drawCircle(
                    color = Color(0xFFF5F5F5),
                    radius = radius,
                    center = center
                )

                // Clip circular
                val ovalPath = Path().apply {
                    // The oval covers the whole canvas, so ClipOp.Intersect cuts everything drawn
                    // in the block below to the circle. The fill shape is a plain rectangle below
                    // the wave and relies on this clip for its round bottom.
                    addOval(
                        Rect(
                            0f,
                            0f,
                            this@Canvas.size.width,
                            this@Canvas.size.height
                        )
                    )
                }
                clipPath(ovalPath, ClipOp.Intersect) {

                    // Calculate fill percentage based on stress level
                    val fillPercentage = when (level) {
                        // The fill line sits at height × (1 − share). On a 60 px canvas, Low puts
                        // it at y = 48, Medium at 30 and High at 6. The when has no else, so these
                        // three branches must cover every StressLevel.
                        StressLevel.Low -> 0.2f
                        StressLevel.Medium -> 0.5f
                        StressLevel.High -> 0.9f
                    }

                    // Draw the filling
                    val wavePath = Path().apply {
                        moveTo(0f, this@Canvas.size.height) // Start at the bottom-left
                        // y grows downward, so the fill line sits share × height above the bottom
                        // edge.
                        lineTo(0f, this@Canvas.size.height * (1 - fillPercentage)) // Start at filled level

                        // Draw the wavy top edge of the filled area
                        val waveAmplitude = 8f // Height of the wave
                        // Two cubic segments each span half the width. Their control points sit
                        // waveAmplitude above and then below the fill line, so each half bulges
                        // up, then down, and meets the fill line again at the middle and at the
                        // right edge. The amplitude is 8 raw pixels, not dp, so the wave looks
                        // shallower on denser screens. For High on a 60 px canvas the upper
                        // control points lie at y = −2, outside the canvas, and the oval clip
                        // keeps the drawn curve inside the circle.
                        cubicTo(
                            x1 = this@Canvas.size.width * 0.2f, y1 = this@Canvas.size.height * (1 - fillPercentage) - waveAmplitude, // Peak of the first wave
                            x2 = this@Canvas.size.width * 0.3f, y2 = this@Canvas.size.height * (1 - fillPercentage) + waveAmplitude, // Trough
                            x3 = this@Canvas.size.width * 0.5f, y3 = this@Canvas.size.height * (1 - fillPercentage)                 // Midpoint
                        )
                        cubicTo(
                            x1 = this@Canvas.size.width * 0.7f, y1 = this@Canvas.size.height * (1 - fillPercentage) - waveAmplitude, // Peak of the second wave
                            x2 = this@Canvas.size.width * 0.8f, y2 = this@Canvas.size.height * (1 - fillPercentage) + waveAmplitude, // Trough
                            x3 = this@Canvas.size.width, y3 = this@Canvas.size.height * (1 - fillPercentage)                       // End of wave
                        )

                        // Goes down the right edge to the bottom corner, and close() returns along
                        // the bottom to the start, sealing the area under the wave. The gradient
                        // below starts at the fill line, so each level's fill is lightest at its
                        // own surface and darkest at the bottom.
                        lineTo(this@Canvas.size.width, this@Canvas.size.height)
                        close()
                    }

                    // Filling layer
                    drawPath(
                        path = wavePath,
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFF5EB86C),
                                Color(0xFF24522B)
                            ),
                            startY = this@Canvas.size.height * (1 - fillPercentage),
                            endY = this@Canvas.size.height
                        )
                    )
                }

                // Draw the border if selected
                if (selected) {
                    // Drawn after the clip block ends, so the oval does not cut this ring. At
                    // radius + 4 px it sits just outside the circle, next to the border set by the
                    // modifier.
                    drawCircle(
                        color = Color(0xFF5B9FB8),
                        radius = radius + 4f,
                        center = center,
                        style = Stroke(width = 2f)
                    )
                }
            }
        )
        Spacer(modifier = Modifier.height(dimens.small1))
        Text(
            text = level.toString(),
            color = Color.White,
            fontSize = MaterialTheme.typography.titleMedium.fontSize,
            fontFamily = interRegular
        )
    }
}

/**
 * The first page's answer to its question: a read-only stress option whose fill rises from Low to
 * Medium once it is shown.
 */
@Composable
fun StressMeterAnimation() {
    val dimens = LocalAppDimens.current
    var level by remember { mutableStateOf(StressLevel.Low) }

    // Changes level only once, 500 ms after first composition. StressLevelOption has no animation
    // of its own, so the fill share switches from 0.2 to 0.5 at the next draw.
    LaunchedEffect(Unit) {
        delay(500)
        level = StressLevel.Medium
    }

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(dimens.small3))
            .background(Color(0xFF1F1F1F))
            .padding(dimens.small3),
        contentAlignment = Alignment.Center
    ) {
        // selected = true always draws the border and ring, and enabled = false with an empty
        // onClick makes the option ignore taps.
        StressLevelOption(
            level = level,
            selected = true,
            onClick = {},
            enabled = false
        )
    }
}

/**
 * The recorded level as a bar that fills to Medium's share, in the colours of the option's fill.
 */
@Composable
fun StressProgressSection() {
    val dimens = LocalAppDimens.current
    // Remembered so the same Animatable persists through the recompositions its own frames cause;
    // it starts at 0, an empty bar.
    val progress = remember { Animatable(0f) }

    // Animates once to 0.5 over 1500 ms. progress.value is read during composition below, so each
    // animation frame recomposes the bar at its new width.
    LaunchedEffect(Unit) {
        progress.animateTo(
            targetValue = 0.5f,
            animationSpec = tween(durationMillis = 1500, easing = FastOutSlowInEasing)
        )
    }

    // Uses the same dimens.stressRC width as the first section's card.
    Column(modifier = Modifier.width(dimens.stressRC)) {
        Text(
            text = StressLevel.Medium.toString(),
            color = Color.White,
            fontSize = MaterialTheme.typography.titleMedium.fontSize,
            fontFamily = interRegular
        )
        Spacer(modifier = Modifier.height(dimens.small1))
        // The 50 percent clip makes the track a pill and also clips the inner bar, so the bar's
        // left end is rounded as well.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimens.small3)
                .clip(RoundedCornerShape(50))
                .background(Color(0xFF3C3C3C))
        ) {
            // fillMaxWidth takes a fraction of the track width, so at 0.5 the bar covers half of
            // it. Its gradient runs dark to light from left to right, so the light green is at the
            // leading edge, as at the option's fill line.
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress.value)
                    .fillMaxHeight()
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color(0xFF24522B),
                                Color(0xFF5EB86C)
                            )
                        )
                    )
            )
        }
    }
}
