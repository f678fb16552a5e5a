/*
 * Renders a timed breathing exercise in Compose. A coroutine keyed on state.isPlaying advances a
 * 16 ms tick clock and derives the cycle number, the phase and the fill progress into local state.
 * The layout reads that state to draw a cycle label, one of three circle renderers, and the phase
 * text with a segmented bar that gains one segment per second. ExpWaterCircle fills layered
 * sine-wave water paths built by createWaterPath. Tapping any circle calls onTogglePlay; the clock
 * starts and resets only when state.isPlaying changes.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.breathing.BreathingState
import com.zenbeno.melritia.ui.onboarding.BreathingPhase
import kotlinx.coroutines.delay
import kotlin.math.sin

/**
 * Owns all timing state locally, so the phase clock lives only as long as this composable stays in
 * composition; the caller supplies only the play flag and a tap callback.
 */
@Composable
fun CircleBreathingAnimation(
    state: BreathingState,
    onTogglePlay: () -> Unit,
    modifier: Modifier = Modifier,
    style: BreathingStyle = BreathingStyle.ONE
) {
    val dimens = LocalAppDimens.current
    // Starts at 1 to match the cycle formula in the tick loop, which adds 1 to the number of whole
    // cycles elapsed.
    var currentCycle by remember { mutableStateOf(1) }
    var currentPhase by remember { mutableStateOf(BreathingPhase.IDLE) }
    var totalElapsedTime by remember { mutableStateOf(0L) }
    var showGetReady by remember { mutableStateOf(false) }
    var inCycleTransition by remember { mutableStateOf(false) }
    var showGreatJobMessage by remember { mutableStateOf(false) }
    var breathProgress by remember { mutableStateOf(0f) }
    var currentPhaseElapsedTime by remember { mutableStateOf(0L) }
    // The three phases take 4000 + 7000 + 8000 = 19000 ms, so the last 2000 ms of each 21000 ms
    // cycle fall into the "Great job" branch of the tick loop.
    val fixedCycleDuration = 21000L
    val inhaleDuration = 4000L
    val holdDuration = 7000L
    val exhaleDuration = 8000L
    val introDuration = 2000L
    // The phase text fades out during the cycle transition; "Get ready..." stays fully shown.
    val statusTextTargetAlpha = if (!inCycleTransition) 1f else 0f
    val statusTextAlpha by animateFloatAsState(targetValue = statusTextTargetAlpha, animationSpec = tween(durationMillis = 500))
    val greatJobTargetAlpha = if (showGreatJobMessage) 1f else 0f
    val greatJobAlpha by animateFloatAsState(targetValue = greatJobTargetAlpha, animationSpec = tween(durationMillis = 300))
    // Drives the tween toward the current target. For IDLE the duration is 0, so a reset snaps the
    // water level back to 0 instead of draining it.
    val breathAnimationDuration = when (currentPhase) {
        BreathingPhase.INHALE -> inhaleDuration.toInt()
        BreathingPhase.HOLD -> holdDuration.toInt()
        BreathingPhase.EXHALE -> exhaleDuration.toInt()
        BreathingPhase.IDLE -> 0
    }
    // Inhale animates toward full over 4 s and exhale toward empty over 8 s. Hold keeps the target
    // at 1, so the level stays full with nothing left to animate.
    val breathAnimationTarget = if (currentPhase == BreathingPhase.INHALE || currentPhase == BreathingPhase.HOLD) 1f else 0f
    val animatedBreathProgress by animateFloatAsState(targetValue = breathAnimationTarget, animationSpec = tween(durationMillis = breathAnimationDuration, easing = LinearEasing))
    // waterSurfaceOffset loops from 0 to 2π every 3 s and is added to the sine argument, so the
    // wave shapes scroll sideways continuously.
    val infiniteTransition = rememberInfiniteTransition()
    val waterSurfaceOffset by infiniteTransition.animateFloat(initialValue = 0f, targetValue = (2 * kotlin.math.PI).toFloat(), animationSpec = infiniteRepeatable(animation = tween(3000, easing = LinearEasing)))
    val pulseAnimationDuration = when (currentPhase) {
        BreathingPhase.INHALE -> inhaleDuration.toInt()
        BreathingPhase.HOLD -> holdDuration.toInt()
        BreathingPhase.EXHALE -> exhaleDuration.toInt()
        BreathingPhase.IDLE -> 0
    }
    val pulseAnimationTarget = if (currentPhase == BreathingPhase.INHALE || currentPhase == BreathingPhase.HOLD) 1f else 0f
    val animatedPulseProgress by animateFloatAsState(targetValue = pulseAnimationTarget, animationSpec = tween(durationMillis = pulseAnimationDuration, easing = LinearEasing))

    // Relaunches whenever isPlaying flips. A change to false resets every field, so the next start
    // always begins again at cycle 1 with the intro.
    LaunchedEffect(state.isPlaying) {
        if (!state.isPlaying) {
            currentPhase = BreathingPhase.IDLE
            currentCycle = 1
            totalElapsedTime = 0L
            currentPhaseElapsedTime = 0L
            breathProgress = 0f
            showGetReady = false
            inCycleTransition = false
            showGreatJobMessage = false
            return@LaunchedEffect
        }

        // Runs only from IDLE, and stopping always returns to IDLE, so each start shows "Get
        // ready..." for 2 s before the clock begins.
        if (currentPhase == BreathingPhase.IDLE) {
            showGetReady = true
            delay(introDuration)
            showGetReady = false
            currentPhase = BreathingPhase.INHALE
            totalElapsedTime = 0L
            currentPhaseElapsedTime = 0L
        }

        // Each tick adds a fixed 16 ms rather than measured time. Cycle, phase and progress are
        // all computed from this running sum.
        while (state.isPlaying) {
            val tickInterval = 16L
            delay(tickInterval)
            totalElapsedTime += tickInterval
            currentPhaseElapsedTime += tickInterval

            // Example: totalElapsedTime 21008 gives timeInCycle 8 and newCycle 2. That triggers
            // the cycle-change block, then the inhale branch with progress 8/4000 = 0.002.
            val timeInCycle = totalElapsedTime % fixedCycleDuration
            val newCycle = (totalElapsedTime / fixedCycleDuration).toInt() + 1

            // Display "Great job" for 2 seconds at the start of a new cycle (except the first)
            if (newCycle != currentCycle) {
                inCycleTransition = true
                showGreatJobMessage = true
                currentCycle = newCycle
                // The delay does not add to totalElapsedTime, so the cycle clock is frozen while
                // the message shows and resumes from the same point.
                delay(2000L) // Pause to show "Great job"
                showGreatJobMessage = false
                inCycleTransition = false
            }

            val oldPhase = currentPhase
            // Phase windows within a cycle: 0–3999 ms inhale, 4000–10999 ms hold, 11000–18999 ms
            // exhale, 19000–20999 ms the transition branch. Example: timeInCycle 15000 is 4000 ms
            // into exhale, so breathProgress = 1 - 0.5 = 0.5.
            when {
                timeInCycle < inhaleDuration -> {
                    currentPhase = BreathingPhase.INHALE
                    breathProgress = (timeInCycle.toFloat() / inhaleDuration).coerceIn(0f, 1f)
                }
                timeInCycle < inhaleDuration + holdDuration -> {
                    currentPhase = BreathingPhase.HOLD
                    breathProgress = 1f
                }
                timeInCycle < inhaleDuration + holdDuration + exhaleDuration -> {
                    currentPhase = BreathingPhase.EXHALE
                    val exhaleElapsed = (timeInCycle - (inhaleDuration + holdDuration)).toFloat()
                    breathProgress = 1f - (exhaleElapsed / exhaleDuration).coerceIn(0f, 1f)
                }
                else -> {
                    // Time left in the cycle after exhaling shows the 'Great job' transition.
                    inCycleTransition = true
                    showGreatJobMessage = true
                }
            }

            // Restarts the per-phase timer so the segmented bar begins empty for each new phase.
            if (oldPhase != currentPhase) {
                currentPhaseElapsedTime = 0L
            }
        }
    }

    // Passed to the water circle, where hold swaps the layered wave amplitude for a fixed small
    // ripple.
    val isHoldPhase = currentPhase == BreathingPhase.HOLD
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
        Box(modifier = Modifier
            .height(dimens.topLogo)
            .fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The cycle label shows only while a phase is actually running. It is hidden when
            // idle, during the intro and during the "Great job" message.
            androidx.compose.animation.AnimatedVisibility(visible = currentPhase != BreathingPhase.IDLE && !showGetReady && !showGreatJobMessage, enter = fadeIn(animationSpec = tween(1000)), exit = fadeOut(animationSpec = tween(500))) {
                Text(text = "Cycle $currentCycle", color = Color.White, fontSize = MaterialTheme.typography.headlineSmall.fontSize, fontWeight = FontWeight.Medium, fontFamily = AppFonts.interRegular)
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Box(modifier = Modifier.size(dimens.stressRC), contentAlignment = Alignment.Center) {
            // All three renderers toggle play on tap. Style ONE reads the animated level and style
            // TWO reads the raw per-tick breathProgress. Style THREE is given the phase and the
            // animated pulse progress.
            when (style) {
                BreathingStyle.ONE -> {
                    ExpWaterCircle(
                        modifier = Modifier
                            .size(dimens.stressRC)
                            .clickable { onTogglePlay() },
                        waterLevel = animatedBreathProgress,
                        isHoldPhase = isHoldPhase,
                        waveOffset = waterSurfaceOffset
                    )
                }
                BreathingStyle.TWO -> {
                    Canvas(modifier = Modifier
                        .size(dimens.stressRC)
                        .clickable { onTogglePlay() }
                    ) {
                        val canvasWidth = size.width
                        val canvasHeight = size.height
                        val center = Offset(canvasWidth / 2, canvasHeight / 2)
                        // The outer ring spans the canvas width, so this renderer assumes a square
                        // canvas.
                        val maxRadius = canvasWidth / 2
                        drawCircle(color = Color(0xFF006D87).copy(alpha = 0.3f), radius = maxRadius, center = center)
                        if (currentPhase != BreathingPhase.IDLE) {
                            // Scales from half to full radius. For example, breathProgress 0.5
                            // gives a radius of 0.75 × maxRadius.
                            val breathCircleRadius = maxRadius * (breathProgress * 0.5f + 0.5f)
                            drawCircle(color = Color(0xFF00A5CF).copy(alpha = 0.6f), radius = breathCircleRadius, center = center)
                        }
                        // This fixed half-radius disc is drawn after the breath circle, so it
                        // marks the minimum size on top of it.
                        drawCircle(color = Color(0xFF00A5CF).copy(alpha = 0.4f), radius = maxRadius * 0.5f, center = center)
                        drawCircle(color = Color.White, radius = 4f, center = center)
                    }
                }
                BreathingStyle.THREE -> {
                    BorderCircle(
                        Modifier
                            .size(dimens.stressRC)
                            .clickable { onTogglePlay() },
                        currentPhase,
                        animatedPulseProgress
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(dimens.small3))
        Box(modifier = Modifier
            .height(dimens.bottomBarH)
            .fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                // The transition text replaces the phase text and fades in over 300 ms, since
                // greatJobAlpha animates from 0 once the flag turns on.
                if (showGreatJobMessage) {
                    Text(text = "Great job! Next cycle in 2s", color = Color.White.copy(alpha = greatJobAlpha), fontSize = MaterialTheme.typography.headlineSmall.fontSize, fontWeight = FontWeight.Medium, fontFamily = AppFonts.interRegular)
                } else {
                    val phaseText = when {
                        showGetReady -> "Get ready..."
                        currentPhase == BreathingPhase.IDLE -> "Tap to start"
                        currentPhase == BreathingPhase.INHALE -> "Inhale"
                        currentPhase == BreathingPhase.HOLD -> "Hold"
                        else -> "Exhale"
                    }
                    Text(text = phaseText, color = Color.White.copy(alpha = statusTextAlpha), fontSize = MaterialTheme.typography.headlineLarge.fontSize, fontWeight = FontWeight.Medium, fontFamily = AppFonts.interRegular)
                    if (currentPhase != BreathingPhase.IDLE && !showGetReady && !showGreatJobMessage) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // Segment counts equal the phase lengths in seconds, so each segment
                        // stands for one second.
                        val segmentCount = when (currentPhase) {
                            BreathingPhase.INHALE -> 4
                            BreathingPhase.HOLD -> 7
                            BreathingPhase.EXHALE -> 8
                            else -> 0
                        }
                        val phaseDuration = when (currentPhase) {
                            BreathingPhase.INHALE -> inhaleDuration
                            BreathingPhase.HOLD -> holdDuration
                            BreathingPhase.EXHALE -> exhaleDuration
                            else -> 1000L
                        }
                        // Example: 2000 ms into the 4 s inhale gives 0.5, which fills two of the
                        // four segments.
                        val segmentProgress = (currentPhaseElapsedTime.toFloat() / phaseDuration).coerceIn(0f, 1f)
                        if (segmentCount > 0) {
                            SegmentedLoadingBar(segmentCount = segmentCount, progress = segmentProgress, modifier = Modifier.width(dimens.loadingBar))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws four stacked water layers clipped to a bordered circle. Each layer shares the same fill
 * height but differs in wave amplitude and phase, so the overlaps form shaded bands near the
 * surface. The layers are drawn darkest first, so the lighter ones paint over them.
 */
@Composable
fun ExpWaterCircle(modifier: Modifier = Modifier, waterLevel: Float, isHoldPhase: Boolean, waveOffset: Float) {
    Canvas(modifier = modifier
        .size(250.dp)
        .border(1.dp, Color(0xFF314B55), shape = CircleShape)
        .clip(CircleShape)
    ) {
        val path = androidx.compose.ui.graphics.Path()
        // The oval clip keeps the wave paths, which span the full rectangle, inside the circle.
        path.addOval(androidx.compose.ui.geometry.Rect(0f, 0f, size.width, size.height))
        clipPath(path) {
            drawPath(path = createWaterPath(size.width, size.height, waterLevel, isHoldPhase, waveOffset, layerIndex = 0), color = Color(0xFF1A2D36))
            drawPath(path = createWaterPath(size.width, size.height, waterLevel, isHoldPhase, waveOffset, layerIndex = 1), color = Color(0xFF223B44))
            drawPath(path = createWaterPath(size.width, size.height, waterLevel, isHoldPhase, waveOffset, layerIndex = 2), color = Color(0xFF2D4D5B))
            drawPath(path = createWaterPath(size.width, size.height, waterLevel, isHoldPhase, waveOffset, layerIndex = 3), color = Color(0xFF3E6979))
        }
    }
}

/**
 * Builds a closed shape from the bottom-left corner, up to the water line, then along a sampled
 * sine surface and back down the right side. waterLevel 0 puts the surface at the bottom and 1 at
 * the top.
 */
private fun createWaterPath(width: Float, height: Float, waterLevel: Float, isHoldPhase: Boolean, waveOffset: Float, layerIndex: Int = 0): androidx.compose.ui.graphics.Path {
    val path = androidx.compose.ui.graphics.Path()
    val waterHeight = (1 - waterLevel) * height
    // Outside hold, amplitude grows by layer, from 0.7 × 30 = 21 px for layer 0 to 30 px for layer
    // 3.
    val surfaceAmplitude = if (isHoldPhase) 9f else (layerIndex * 0.1f + 0.7f) * WAVE_AMPLITUDE
    // Each layer's wave is shifted by a quarter turn
    val phaseOffset = layerIndex * (kotlin.math.PI / 2)
    path.moveTo(0f, height)
    path.lineTo(0f, waterHeight)
    for (x in 0..width.toInt() step 4) {
        val xPos = x.toFloat()
        // The amplitude is also scaled by the fill level, since 1 - waterHeight/height equals
        // waterLevel. An empty circle is therefore flat. Example: level 0.5 on layer 1 gives at
        // most 0.8 × 30 × 0.5 = 12 px.
        val waveHeight = sin(WAVE_FREQUENCY * xPos + waveOffset + phaseOffset) * surfaceAmplitude * (1 - waterHeight / height)
        path.lineTo(xPos, (waterHeight + waveHeight).toFloat())
    }
    // The surface is sampled every 4 px, so this joins the last sample to the right edge when the
    // width is not a multiple of 4.
    path.lineTo(width, waterHeight)
    path.lineTo(width, height)
    path.close()
    return path
}

/**
 * Splits the width equally among the segments by weight. Alpha is applied before the background,
 * so each whole segment fades together.
 */
@Composable
fun SegmentedLoadingBar(segmentCount: Int, progress: Float, modifier: Modifier = Modifier) {
    // For example, 7 segments at progress 0.5 gives 3.5: three full segments, the fourth at alpha
    // 0.5 (never below the 0.3 of the rest), and the rest at 0.3. At progress 1 every segment is
    // full.
    val filledSegments = (segmentCount * progress).toInt()
    // Takes the fractional part of the filled count, for example 3.5 % 1 = 0.5. This is the alpha
    // of the partially filled segment.
    val remainingProgress = (segmentCount * progress) % 1f
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
        for (i in 0 until segmentCount) {
            val segmentAlpha = when { i < filledSegments -> 1f; i == filledSegments -> maxOf(remainingProgress, 0.3f); else -> 0.3f }
            Box(modifier = Modifier
                .weight(1f)
                .height(8.dp)
                .alpha(segmentAlpha)
                .background(Color.White, shape = RoundedCornerShape(4.dp))
            )
        }
    }
}

const val PI = 3.14159f
/**
 * Peak wave height in pixels before the per-layer factor and the fill-level scaling are applied.
 */
private const val WAVE_AMPLITUDE = 30f
/**
 * Measured in radians per pixel, which gives a wave period of about 2π / 0.01 ≈ 628 px.
 */
private const val WAVE_FREQUENCY = 0.01f
