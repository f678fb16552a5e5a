/*
 * Runs a box-breathing exercise. A coroutine loop advances a millisecond counter in 16 ms ticks
 * and maps its position within a cycle to an inhale, hold, exhale or second-hold phase, plus a 0–1
 * progress value. These shared state variables feed three parts of the layout: a cycle label, a
 * canvas that traces a stroke around a rounded square one side per phase, and a status text with a
 * segmented bar. Tapping the square calls the toggle callback. When playback stops, the loop is
 * cancelled and every counter and flag returns to its idle value.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.breathing.BreathingState
import com.zenbeno.melritia.ui.onboarding.BreathingPhase
import kotlinx.coroutines.delay

/**
 * The square is traced clockwise from its bottom-left corner: the left side for inhale, the top
 * for the first hold, the right side for exhale and the bottom for the final hold.
 */
@Composable
fun BoxBreathingAnimation(
    state: BreathingState,
    onTogglePlay: () -> Unit,
    modifier: Modifier = Modifier,
    userPrefsViewModel: UserPreferencesViewModel
) {
    // Until the preference flow emits, 4 seconds is assumed, so the first frame already has a
    // valid phase length.
    val boxPhaseTimeSeconds by userPrefsViewModel.boxBreathingPhaseTime.collectAsState(initial = 4)

    // Example: a 4 s preference gives phaseTime 4000 ms.
    val phaseTime = boxPhaseTimeSeconds * 1000L// Convert to milliseconds
    // The gap held after each of the first three phases; three such pauses are counted inside
    // totalCycleTime.
    val pauseTime = 500L
    // Four phases plus three 500 ms pauses take 4*phaseTime + 1500 ms. The extra 2000 ms is the
    // tail where the else branch below shows the end-of-cycle message. With 4 s phases a cycle is
    // 16000 + 3500 = 19500 ms.
    val totalCycleTime = 4 * phaseTime + 3500L

    // Animation state variables
    var currentCycle by remember { mutableStateOf(1) }
    // IDLE also marks "not started". The effect runs the get-ready step only when it finds IDLE,
    // and the status text shows the tap prompt for it.
    var currentPhase by remember { mutableStateOf(BreathingPhase.IDLE) }
    // Counts simulated time as a sum of 16 ms ticks, not wall-clock time. It does not advance
    // during the 2 s get-ready and cycle-transition delays. Both the cycle number and the position
    // within the cycle are derived from it.
    var elapsedTime by remember { mutableStateOf(0L) }
    var showGetReady by remember { mutableStateOf(false) }
    var inCycleTransition by remember { mutableStateOf(false) }
    var showGreatJob by remember { mutableStateOf(false) }
    // Time spent in the current phase, reset on each phase change; it drives only the segmented
    // bar. Pauses keep the phase unchanged, so it keeps growing through the pause after a phase,
    // where the bar stays clamped at full.
    var phaseElapsedTime by remember { mutableStateOf(0L) }
    // Fraction of the current phase's side of the square already traced; held at 1 during pauses
    // and the end-of-cycle tail.
    var progress by remember { mutableStateOf(0f) }
    var previousProgress by remember { mutableStateOf(0f) }

    // Fades the status text out over 500 ms while a cycle transition is in progress, and back in
    // afterwards.
    val textAlpha by animateFloatAsState(
        targetValue = if (!inCycleTransition) 1f else 0f,
        animationSpec = tween(durationMillis = 500)
    )

    val greatJobAlpha by animateFloatAsState(
        targetValue = if (showGreatJob) 1f else 0f,
        animationSpec = tween(durationMillis = 300)
    )

    // Used as the effect key, so toggling playback cancels the running loop and starts a new
    // effect.
    val isPlaying = state.isPlaying

    // Keyed only on isPlaying, so the phaseTime and totalCycleTime captured here stay fixed while
    // the loop runs. A changed preference takes effect the next time playback starts.
    LaunchedEffect(isPlaying) {
        // Stopping resets everything, so the next start begins from cycle 1 with the get-ready
        // step rather than resuming.
        if (!state.isPlaying) {
            currentPhase = BreathingPhase.IDLE
            currentCycle = 1
            elapsedTime = 0L
            phaseElapsedTime = 0L
            progress = 0f
            previousProgress = 0f
            showGetReady = false
            inCycleTransition = false
            showGreatJob = false
            return@LaunchedEffect
        }

        // Show "Get ready..." on first start
        if (currentPhase == BreathingPhase.IDLE) {
            // Only a start from IDLE gets this 2 s lead-in; elapsedTime stays at 0 throughout it.
            showGetReady = true
            delay(2000) // Show for 2 seconds

            showGetReady = false
            currentPhase = BreathingPhase.INHALE
            elapsedTime = 0L
            phaseElapsedTime = 0L
        }

        // The loop ends through cancellation at a delay when the key changes. This check itself
        // reads the state captured when the effect launched.
        while (state.isPlaying) {
            // Each tick adds exactly 16 ms to both counters, however long the delay actually took.
            delay(16) // ~60fps
            elapsedTime += 16
            phaseElapsedTime += 16

            // Example with 4 s phases: elapsedTime 21000 gives cycleTime 1500 (inhale) and
            // newCycle 2.
            val cycleTime = elapsedTime % totalCycleTime
            val newCycle = (elapsedTime / totalCycleTime).toInt() + 1

            // Check for cycle transition
            if (newCycle != currentCycle) {
                // Entering a new cycle holds the loop for 2 s with the message shown, and both
                // counters are frozen meanwhile. With 4 s phases the message first appears in the
                // tail at cycleTime 17500 and stays through this delay, about 4 s in total. The
                // new cycle then resumes at cycleTime 4.
                inCycleTransition = true
                showGreatJob = true
                currentCycle = newCycle

                // Show transition message for 2 seconds
                delay(2000)

                // These flags are cleared here and again by the inhale branch, which also clears
                // the ones the tail branch set.
                showGreatJob = false
                inCycleTransition = false
            }

            // Determine current phase based on cycle time
            val oldPhase = currentPhase

            // The branches are checked in time order, each boundary adding one phase or pause.
            // With 4 s phases the boundaries are 4000, 4500, 8500, 9000, 13000, 13500 and 17500
            // ms.
            when {
                cycleTime < phaseTime -> {
                    // Inhale phase
                    currentPhase = BreathingPhase.INHALE
                    // Example: cycleTime 1000 with 4000 ms phases gives progress 0.25.
                    progress = (cycleTime.toFloat() / phaseTime).coerceIn(0f, 1f)
                    inCycleTransition = false
                    showGreatJob = false
                }
                // Phase stays INHALE here, so the drawing keeps the full left side and
                // phaseElapsedTime is not reset.
                cycleTime < phaseTime + pauseTime -> {
                    // Pause after inhale (0.5 seconds)
                    progress = 1f
                }
                cycleTime < 2 * phaseTime + pauseTime -> {
                    // Hold after inhale
                    currentPhase = BreathingPhase.HOLD
                    // Subtracting the inhale and its pause re-bases the clock to the start of this
                    // hold. For example, cycleTime 6500 gives (6500 - 4500) / 4000 = 0.5.
                    progress = ((cycleTime - phaseTime - pauseTime).toFloat() / phaseTime).coerceIn(0f, 1f)
                }
                cycleTime < 2 * phaseTime + 2 * pauseTime -> {
                    // Pause after hold (0.5 seconds)
                    progress = 1f
                }
                // With 4 s phases, exhale spans 9000–13000 ms of the cycle.
                cycleTime < 3 * phaseTime + 2 * pauseTime -> {
                    // Exhale phase
                    currentPhase = BreathingPhase.EXHALE
                    progress = ((cycleTime - 2 * phaseTime - 2 * pauseTime).toFloat() / phaseTime).coerceIn(0f, 1f)
                }
                cycleTime < 3 * phaseTime + 3 * pauseTime -> {
                    // Pause after exhale (0.5 seconds)
                    progress = 1f
                }
                // This uses the same HOLD value as the first hold; the canvas tells the two apart
                // from cycleTime, not from the phase.
                cycleTime < 4 * phaseTime + 3 * pauseTime -> {
                    // Final hold after exhale
                    currentPhase = BreathingPhase.HOLD
                    progress = ((cycleTime - 3 * phaseTime - 3 * pauseTime).toFloat() / phaseTime).coerceIn(0f, 1f)
                }
                else -> {
                    // Past the last phase - show the transition message
                    inCycleTransition = true
                    // Phase is left as the final HOLD, so no phase change is detected here. The
                    // flags hide the canvas stroke and the status column until the cycle
                    // transition above clears them.
                    showGreatJob = true
                    progress = 1f
                }
            }

            previousProgress = progress

            // Reset phase time when phase changes
            if (oldPhase != currentPhase) {
                // The reset happens after this tick's increment, so a new phase's bar reads 0 on
                // this frame and counts up from the next tick.
                phaseElapsedTime = 0L
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(LocalAppDimens.current.topLogo),
            contentAlignment = Alignment.Center
        ) {
            // Hidden before start, during get-ready and while the end-of-cycle message is showing.
            androidx.compose.animation.AnimatedVisibility(
                visible = currentPhase != BreathingPhase.IDLE && !showGetReady && !showGreatJob,
                enter = fadeIn(animationSpec = tween(1000)),
                exit = fadeOut(animationSpec = tween(500))
            ) {
                Text(
                    text = "Cycle $currentCycle",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.headlineSmall.fontSize,
                    fontFamily = AppFonts.interRegular,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // The whole square is the play/pause tap target.
        Canvas(
            modifier = Modifier
                .size(LocalAppDimens.current.stressRC)
                .clickable { onTogglePlay() }
        ) {
            // Uses the shorter canvas side so the square fits. Example: a 300 px canvas gives 30
            // px padding and a 240 px square.
            val canvasSize = size.width.coerceAtMost(size.height)
            val padding = canvasSize * 0.1f
            val baseRadius = 8.dp.toPx()
            val strokeW = 15.dp.toPx()
            val squareSize = canvasSize - (padding * 2)

            // Draw filled background square
            drawRoundRect(
                color = Color(0xFF275261),
                topLeft = Offset(padding, padding),
                size = Size(squareSize, squareSize),
                cornerRadius = CornerRadius(baseRadius, baseRadius)
            )

            // Draw full square border stroke
            drawRoundRect(
                color = Color(0xFF3E6979),
                topLeft = Offset(padding, padding),
                size = Size(squareSize, squareSize),
                cornerRadius = CornerRadius(baseRadius, baseRadius),
                style = Stroke(
                    width = strokeW,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )

            // No progress stroke is drawn before start, during get-ready or during a cycle
            // transition; only the two static rectangles show then.
            if (state.isPlaying && !showGetReady && !inCycleTransition) {
                when (currentPhase) {
                    BreathingPhase.IDLE -> {
                        // Do nothing
                    }

                    else -> {
                        // Draw the progress path along the square border
                        val rectTop = padding
                        // The path uses the same padded square as the border, so the darker stroke
                        // lies on top of it.
                        val rectBottom = canvasSize - padding
                        val rectLeft = padding
                        val rectRight = canvasSize - padding
                        val rectHeight = rectBottom - rectTop
                        val rectWidth = rectRight - rectLeft

                        // Path starts at the bottom-left corner of the square
                        val startX = rectLeft
                        val startY = rectBottom

                        // Each frame rebuilds the path from the bottom-left corner and re-adds
                        // every side finished earlier in the cycle, so the trace grows without any
                        // stored geometry.
                        val animatedPath = Path().apply {
                            moveTo(startX, startY)

                            when (currentPhase) {
                                BreathingPhase.INHALE -> {
                                    // Follow the left border upward
                                    val currentY = rectBottom - (rectHeight * progress)
                                    // Progress 0 leaves a zero-length segment at the start point;
                                    // progress 1 reaches the top-left corner.
                                    lineTo(rectLeft, currentY)
                                }
                                BreathingPhase.HOLD -> {
                                    val cycleTime = elapsedTime % totalCycleTime
                                    // The bound includes the pause after the first hold, so that
                                    // pause (where the phase stays HOLD) still draws the full top
                                    // side. Any later HOLD is the final one. With 4 s phases the
                                    // bound is cycleTime below 9000 ms.
                                    val isFirstHold = cycleTime < (2 * phaseTime + 2 * pauseTime) // First HOLD is after INHALE

                                    if (isFirstHold) {
                                        // First HOLD: Follow top border from top-left to top-right
                                        lineTo(rectLeft, rectTop) // Go to top-left corner

                                        // Follow top border from left corner to current progress
                                        val currentX = rectLeft + (rectWidth * progress)
                                        // Example: progress 0.5 on a 240 px side ends 120 px right
                                        // of the left edge.
                                        lineTo(currentX, rectTop)
                                    } else {
                                        // Second HOLD (final): Follow bottom border from bottom-right toward bottom-left
                                        lineTo(rectLeft, rectTop) // Go to top-left corner
                                        lineTo(rectRight, rectTop) // Go to top-right corner
                                        lineTo(rectRight, rectBottom) // Go to bottom-right corner

                                        // Follow bottom border from right corner to current progress
                                        val currentX = rectRight - (rectWidth * progress)
                                        // Progress moves the end leftward from the bottom-right
                                        // corner, reaching the starting corner at 1.
                                        lineTo(currentX, rectBottom)
                                    }
                                }
                                BreathingPhase.EXHALE -> {
                                    // Left and top borders, then down the right border to current progress
                                    lineTo(rectLeft, rectTop)
                                    lineTo(rectRight, rectTop)
                                    val currentY = rectTop + (rectHeight * progress)
                                    // Progress 0 ends at the top-right corner; progress 1 ends at
                                    // the bottom-right.
                                    lineTo(rectRight, currentY)
                                }
                                else -> {
                                    // Do nothing
                                }
                            }
                        }

                        // Use the custom path for the stroke
                        drawPath(
                            path = animatedPath,
                            color = Color(0xFF1D2E34),
                            style = Stroke(
                                width = strokeW,
                                cap = StrokeCap.Round,
                                join = StrokeJoin.Round
                            )
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(LocalAppDimens.current.bottomBarH),
            contentAlignment = Alignment.TopCenter
        ) {
            // Shown only while the end-of-cycle flag is set; meanwhile the status column below is
            // removed entirely.
            androidx.compose.animation.AnimatedVisibility(
                visible = showGreatJob,
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300)),
                content = boxGreatJobMessage
            )

            // Content column (messages + loading bar)
            if (!showGreatJob) {
                // Text priority: get-ready wins, then the tap prompt while IDLE, then the phase
                // name. Both holds read "Hold".
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Status message; alpha fades it out during transitions
                    Text(
                        text  = if (showGetReady) "Get ready..."
                        else if (currentPhase == BreathingPhase.IDLE) "Tap to start"
                        else if (currentPhase == BreathingPhase.INHALE) "Inhale"
                        else if (currentPhase == BreathingPhase.EXHALE) "Exhale"
                        else "Hold",
                        color = Color.White.copy(alpha = textAlpha),
                        fontSize = MaterialTheme.typography.headlineLarge.fontSize,
                        fontFamily = AppFonts.interRegular,
                        fontWeight = FontWeight.Medium
                    )

                    // The bar appears once the first phase begins.
                    if (currentPhase != BreathingPhase.IDLE && !showGetReady) {
                        Spacer(modifier = Modifier.height(8.dp))

                        // Both inner branches give the same count, so every phase gets one segment
                        // per preference second; for example, 4 s gives 4 segments.
                        val segmentCount = when (currentPhase) {
                            BreathingPhase.INHALE,
                            BreathingPhase.HOLD,
                            BreathingPhase.EXHALE -> {
                                when (currentPhase) {
                                    BreathingPhase.HOLD -> {
                                        boxPhaseTimeSeconds // Both holds get one segment per second
                                    }
                                    else -> boxPhaseTimeSeconds // INHALE and EXHALE get one segment per second
                                }
                            }
                            else -> 0
                        }

                        // Duration for the loading bar
                        val loadingDurationMs = when (currentPhase) {
                            // The bar fills over phaseTime as measured by phaseElapsedTime.
                            // Example: 2000 ms into a 4000 ms phase gives 0.5.
                            BreathingPhase.INHALE,
                            BreathingPhase.HOLD,
                            BreathingPhase.EXHALE -> phaseTime

                            else -> 1000L // IDLE fallback (shouldn’t be visible)
                        }

                        // Show segmented loading tied to the phase duration
                        val segmentProgress = (phaseElapsedTime.toFloat() / loadingDurationMs).coerceIn(0f, 1f)

                        // A zero count arises only for a phase outside the three handled above or
                        // a 0-second preference; in that case no bar is drawn.
                        if (segmentCount > 0) {
                            SegmentedLoadingBar(
                                segmentCount = segmentCount,
                                progress = segmentProgress,
                                modifier = Modifier.width(LocalAppDimens.current.loadingBar)
                            )
                        }
                    }
                }
            }
        }
    }
}
