/*
 * Draws a box-breathing exercise in Compose: a padded rounded rectangle whose outline is traced
 * edge by edge through inhale, hold, exhale and hold, with a cycle label above it and a prompt and
 * segmented bar below. Inhale/exhale and hold lengths arrive in seconds from preference flows and
 * are turned into milliseconds that lay out one cycle. A LaunchedEffect keyed on the playing flag
 * resets all remembered state on stop; on start it shows a "Get ready" pause, then advances a 16
 * ms tick counter that picks the phase and its progress. The canvas and text only read that state,
 * and tapping the canvas calls onTogglePlay.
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
import androidx.compose.ui.geometry.Rect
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
 * The caller owns playback: this composable never flips state.isPlaying itself, it only reports
 * taps through onTogglePlay and reacts when the flag changes.
 */
@Composable
fun RectangleBreathingAnimation(
    state: BreathingState,
    onTogglePlay: () -> Unit,
    modifier: Modifier = Modifier,
    userPrefsViewModel: UserPreferencesViewModel
) {
    // Settings flows
    val inhaleExhalationTimeFlow = userPrefsViewModel.rectangleBreathingInhaleExhaleTime
    val holdTimeFlow = userPrefsViewModel.rectangleBreathingHoldTime

    // Collect as State - fallback values start immediately
    val inhaleExhalationTimeSeconds by inhaleExhalationTimeFlow.collectAsState(4)
    // Until each flow emits, 4 s for inhale/exhale and 6 s for hold are used, so the animation can
    // start before the preferences load.
    val holdTimeSeconds by holdTimeFlow.collectAsState(6)

    // Convert to milliseconds once collected
    val inhaleExhalationTime = inhaleExhalationTimeSeconds * 1000L
    // The *1000L makes the products Long, matching elapsedTime. With the defaults, one cycle is
    // 4000 + 6000 + 4000 + 6000 + 2000 = 22000 ms, the last 2000 being the closing "Great job!"
    // window covered by the else branch below.
    val holdTime = holdTimeSeconds * 1000L

    // Define a constant delay for the "Get ready..." state
    val readyStateDelay = 2000L
    // Define a constant delay for the "Great job!" state
    val greatJobDelay = 2000L

    // Calculate the total time for a complete breathing cycle
    val totalCycleTime = inhaleExhalationTime + holdTime + inhaleExhalationTime + holdTime + readyStateDelay

    // Animation state
    var currentPhase by remember { mutableStateOf(BreathingPhase.IDLE) }
    // These values are remembered, so they survive recomposition and are written only by the
    // effect below; the drawing and text code reads them.
    var progress by remember { mutableStateOf(0f) }
    // elapsedTime counts from the first INHALE across all cycles and is never reset while playing;
    // the phase and cycle number are both derived from it modulo or divided by totalCycleTime.
    var elapsedTime by remember { mutableStateOf(0L) }
    var currentCycle by remember { mutableStateOf(1) }
    var showGetReady by remember { mutableStateOf(false) }
    var inCycleTransition by remember { mutableStateOf(false) }
    var showGreatJob by remember { mutableStateOf(false) }
    var previousProgress by remember { mutableStateOf(0f) }
    // Counts time within the current phase only and drives the segmented bar; it resets whenever
    // the selected phase changes.
    var phaseElapsedTime by remember { mutableStateOf(0L) }

    // Animated values for UI transitions
    val textAlpha by animateFloatAsState(
        targetValue = if (inCycleTransition) 0f else 1f,
        animationSpec = tween(500)
    )

    val greatJobAlpha by animateFloatAsState(
        targetValue = if (showGreatJob) 1f else 0f,
        animationSpec = tween(300)
    )

    // Animation control effect
    LaunchedEffect(state.isPlaying) {
        // Changing state.isPlaying restarts this effect and cancels the running loop at its next
        // delay. On stop, every field goes back to its start value, so a later start begins again
        // at cycle 1 with "Get ready".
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
        } else {
            // The ready pause and the switch to INHALE happen only when starting from IDLE; both
            // clocks are zeroed after the pause so it does not count toward the first cycle.
            if (currentPhase == BreathingPhase.IDLE) {
                showGetReady = true
                delay(readyStateDelay)
                showGetReady = false
                currentPhase = BreathingPhase.INHALE
                elapsedTime = 0L
                phaseElapsedTime = 0L
            }

            while (state.isPlaying) {
                // Time advances by a fixed 16 ms per loop pass, counted rather than measured from
                // a clock, so a 4 s phase takes 250 passes.
                delay(16)
                elapsedTime += 16
                phaseElapsedTime += 16

                val cycleTimeElapsed = elapsedTime % totalCycleTime
                // Cycle numbers start at 1. With the 22000 ms default cycle, elapsedTime 22000
                // gives (22000 / 22000) + 1 = 2, which triggers the transition block.
                val newCycle = (elapsedTime / totalCycleTime).toInt() + 1

                // On a rollover the flags stay set for greatJobDelay while elapsedTime is frozen,
                // because the loop is suspended here, so the next cycle's inhale starts only after
                // the message clears.
                if (newCycle != currentCycle) {
                    inCycleTransition = true
                    showGreatJob = true
                    currentCycle = newCycle
                    delay(greatJobDelay)
                    showGreatJob = false
                    inCycleTransition = false
                }

                // Kept so that phaseElapsedTime can be reset after the when expression decides the
                // new phase.
                val prevPhase = currentPhase

                // Branches are checked in order against cumulative boundaries. With the defaults:
                // INHALE below 4000, HOLD below 10000, EXHALE below 14000, HOLD below 20000,
                // otherwise the closing window up to 22000.
                currentPhase = when {
                    // Phase 1: INHALE (left edge going up)
                    cycleTimeElapsed < inhaleExhalationTime -> {
                        // Example: cycleTimeElapsed 1000 of a 4000 ms inhale gives progress 0.25,
                        // a quarter of the way up the left edge.
                        progress = (cycleTimeElapsed.toFloat() / inhaleExhalationTime).coerceIn(0f, 1f)
                        // Entering INHALE clears any leftover transition flags from the end of the
                        // previous cycle.
                        inCycleTransition = false
                        showGreatJob = false
                        BreathingPhase.INHALE
                    }
                    // Phase 2: HOLD (top edge)
                    cycleTimeElapsed < inhaleExhalationTime + holdTime -> {
                        // Progress is relative to the start of this phase: cycleTimeElapsed 7000
                        // gives (7000 - 4000) / 6000 = 0.5 along the top edge.
                        progress = ((cycleTimeElapsed - inhaleExhalationTime).toFloat() / holdTime).coerceIn(0f, 1f)
                        BreathingPhase.HOLD
                    }
                    // Phase 3: EXHALE (right edge going down)
                    cycleTimeElapsed < inhaleExhalationTime + holdTime + inhaleExhalationTime -> {
                        progress = ((cycleTimeElapsed - (inhaleExhalationTime + holdTime)).toFloat() / inhaleExhalationTime).coerceIn(0f, 1f)
                        BreathingPhase.EXHALE
                    }
                    // Phase 4: HOLD (bottom edge)
                    cycleTimeElapsed < inhaleExhalationTime + holdTime + inhaleExhalationTime + holdTime -> {
                        // Example: cycleTimeElapsed 17000 gives (17000 - 14000) / 6000 = 0.5 along
                        // the bottom edge.
                        progress = ((cycleTimeElapsed - (inhaleExhalationTime + holdTime + inhaleExhalationTime)).toFloat() / holdTime).coerceIn(0f, 1f)
                        BreathingPhase.HOLD
                    }
                    // "Cycle Complete - Great job!" transition, phase stays unchanged
                    else -> {
                        // In the closing window the phase stays HOLD from the bottom edge, so
                        // phaseElapsedTime keeps counting. Setting inCycleTransition hides the
                        // progress stroke and fades the prompt, while showGreatJob swaps the
                        // prompt for the message.
                        inCycleTransition = true
                        showGreatJob = true
                        progress = 1f
                        currentPhase
                    }
                }

                previousProgress = progress

                // Both HOLD phases share one enum value, so phaseElapsedTime is reset on entering
                // each HOLD from INHALE or EXHALE. It is not reset between the bottom HOLD and the
                // closing window.
                if (prevPhase != currentPhase) {
                    phaseElapsedTime = 0L
                }
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // "Cycle X" label with fixed height container
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(LocalAppDimens.current.topLogo),
            contentAlignment = Alignment.Center
        ) {
            // The label is hidden while idle, during "Get ready" and during "Great job!". The
            // fixed-height Box around it keeps the rectangle from shifting when it disappears.
            androidx.compose.animation.AnimatedVisibility(
                visible = currentPhase != BreathingPhase.IDLE && !showGetReady && !showGreatJob,
                enter = fadeIn(animationSpec = tween(1000)),
                exit = fadeOut(animationSpec = tween(500))
            ) {
                Text(
                    text = "Cycle $currentCycle",
                    color = Color.White,
                    fontFamily = AppFonts.interRegular,
                    fontWeight = FontWeight.Medium,
                    fontSize = MaterialTheme.typography.headlineSmall.fontSize,
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Animation container - using a fixed Box container
        Box(
            modifier = Modifier
                .size(LocalAppDimens.current.stressRC, LocalAppDimens.current.rectangleH),
            contentAlignment = Alignment.Center
        ) {
            // The whole drawing area is the tap target, so taps anywhere on the rectangle toggle
            // playback.
            Canvas(
                modifier = Modifier
                    .size(LocalAppDimens.current.stressRC, LocalAppDimens.current.rectangleH)
                    .clickable { onTogglePlay() }
            ) {
                val canvasWidth = size.width
                val canvasHeight = size.height
                val strokeWidth = 15.dp.toPx()
                val cornerRadius = 8.dp.toPx()
                // Padding is 10% of the width and is used for both the horizontal and vertical
                // insets, so the rectangle's height inset also depends on the canvas width.
                val padding = canvasWidth * 0.1f // 10% padding from edges

                // Draw background rectangle
                drawRoundRect(
                    color = Color(0xFF275261), // Dark blue background
                    topLeft = Offset(padding, padding),
                    size = Size(canvasWidth - (padding * 2), canvasHeight - (padding * 2)),
                    cornerRadius = CornerRadius(cornerRadius)
                )

                // Define the rectangle dimensions
                val rect = Rect(
                    padding,
                    padding,
                    canvasWidth - padding,
                    canvasHeight - padding
                )

                // Draw the main rectangle stroke
                drawRoundRect(
                    color = Color(0xFF3E6979), // Blue-gray for the full rectangle outline
                    topLeft = Offset(padding, padding),
                    size = Size(canvasWidth - (padding * 2), canvasHeight - (padding * 2)),
                    cornerRadius = CornerRadius(cornerRadius),
                    style = Stroke(
                        width = strokeWidth,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round
                    )
                )

                // Only draw progress when actively breathing
                if (state.isPlaying && !showGetReady && !inCycleTransition && currentPhase != BreathingPhase.IDLE) {
                    // Create a path for the progress
                    val progressPath = Path()

                    // Start from bottom-left corner
                    progressPath.moveTo(rect.left, rect.bottom)

                    // Draw the progress for the current phase
                    when (currentPhase) {
                        // Every phase builds its path from the bottom-left corner, adding the
                        // edges of earlier phases in full before the partial current edge. The
                        // stroke therefore shows the whole cycle so far, not just the current
                        // edge.
                        BreathingPhase.INHALE -> {
                            // Bottom to top (left edge)
                            val y = rect.bottom - (rect.height * progress)
                            progressPath.lineTo(rect.left, y)
                        }
                        BreathingPhase.HOLD -> {
                            // Because the phase value alone cannot tell the two holds apart, the
                            // position in the cycle decides. With the defaults, cycle time 7000 is
                            // below 10000 and selects the top edge, while 15000 selects the bottom
                            // edge.
                            val isTopHold = (elapsedTime % totalCycleTime) < (inhaleExhalationTime + holdTime)
                            if (isTopHold) {
                                // Top edge, left to right
                                progressPath.lineTo(rect.left, rect.top)
                                val x = rect.left + (rect.width * progress)
                                progressPath.lineTo(x, rect.top)
                            } else {
                                // Left, top and right edges, then the bottom edge
                                progressPath.lineTo(rect.left, rect.top) // Complete left edge

                                // Top edge from left to right
                                progressPath.lineTo(rect.right, rect.top)

                                // Right edge from top to bottom
                                progressPath.lineTo(rect.right, rect.bottom)

                                // Bottom edge from right to left
                                val x = rect.right - (rect.width * progress)
                                // The bottom edge runs right to left, so at progress 1 the path
                                // ends back at its bottom-left start and the outline is closed.
                                progressPath.lineTo(x, rect.bottom)
                            }
                        }
                        BreathingPhase.EXHALE -> {
                            // Complete the left edge and top edge first
                            progressPath.lineTo(rect.left, rect.top)
                            progressPath.lineTo(rect.right, rect.top)

                            // Then draw right edge from top to bottom
                            val y = rect.top + (rect.height * progress)
                            // Example: progress 0.5 puts the end of the path halfway down the
                            // right edge.
                            progressPath.lineTo(rect.right, y)
                        }
                        else -> {}
                    }

                    // Draw the path with progress
                    drawPath(
                        path = progressPath,
                        color = Color(0xFF1D2E34), // Progress stroke color
                        style = Stroke(
                            width = strokeWidth,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

        // Text container with fixed height
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(LocalAppDimens.current.bottomBarH),
            contentAlignment = Alignment.TopCenter
        ) {
            // "Cycle Complete - Great job!" Indicator
            androidx.compose.animation.AnimatedVisibility(
                visible = showGreatJob,
                enter = fadeIn(animationSpec = tween(300)),
                exit = fadeOut(animationSpec = tween(300)),
                content = rectangleGreatJobMessage
            )

            // The prompt column is removed, not faded, while "Great job!" shows, so the two never
            // overlap in the shared Box.
            if (!showGreatJob) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top ) {
                    // showGetReady is checked first because the phase is still IDLE during the
                    // ready pause; the final "Hold" covers both HOLD phases.
                    val prompt = when {
                        showGetReady -> "Get ready..."
                        currentPhase == BreathingPhase.IDLE -> "Tap to start"
                        currentPhase == BreathingPhase.INHALE -> "Inhale"
                        currentPhase == BreathingPhase.EXHALE -> "Exhale"
                        else -> "Hold"
                    }

                    // Main prompt text
                    Text(
                        text = prompt,
                        color = Color.White.copy(alpha = textAlpha),
                        fontFamily = AppFonts.interRegular,
                        fontWeight = FontWeight.Medium,
                        fontSize = MaterialTheme.typography.headlineLarge.fontSize,
                    )

                    // Segmented loading bar (only show if in active phase and not showing ready message)
                    if (currentPhase != BreathingPhase.IDLE && !showGetReady) {
                        Spacer(Modifier.height(8.dp))

                        // One segment per second of the collected durations.
                        val segmentCount = when (currentPhase) {
                            BreathingPhase.INHALE -> inhaleExhalationTimeSeconds
                            BreathingPhase.EXHALE -> inhaleExhalationTimeSeconds
                            BreathingPhase.HOLD -> holdTimeSeconds
                            else -> 0
                        }

                        // The 1000L fallback only pairs with segmentCount 0, so that value never
                        // reaches a visible bar.
                        val phaseDuration = when (currentPhase) {
                            BreathingPhase.INHALE -> inhaleExhalationTime
                            BreathingPhase.EXHALE -> inhaleExhalationTime
                            BreathingPhase.HOLD -> {
                                val cycleTimeElapsed = elapsedTime % totalCycleTime
                                holdTime
                            }
                            else -> 1000L
                        }

                        // The bar follows phaseElapsedTime, not the canvas progress. Example: 3000
                        // ms into a 6000 ms hold gives 0.5, meaning half the segments. Values past
                        // the phase length, as in the closing window, are clamped to 1.
                        val segmentProgress = (phaseElapsedTime.toFloat() / phaseDuration).coerceIn(0f, 1f)

                        if (segmentCount > 0) {
                            SegmentedLoadingBar(
                                segmentCount = segmentCount,
                                progress = segmentProgress,
                                modifier = Modifier.width(LocalAppDimens.current.loadingBar),
                            )
                        }
                    }
                }

            }
        }
    }
}
