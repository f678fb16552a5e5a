/*
 * Builds a dialog that lets the user page through three animated breathing-style previews and save
 * the chosen one as an index from 0 to 2. BreathingStyleDialog keeps the current index and slide
 * direction in Compose state. Arrow buttons and a horizontal drag change them, and AnimatedContent
 * slides the matching BreathingCirclePreview into view. Each preview runs its own looping
 * coroutine that steps through BreathingPhase values and feeds animated progress into a drawing:
 * ExpWaterCircle, the BorderCircle stroke ring, or CircleBreathingAnimationPreview, which keeps
 * its own millisecond clock and cycle counter. WaterCircleMultiLayer and createWaterPath draw a
 * circle-clipped, multi-layer wave fill from a water level.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.onboarding.BreathingPhase
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.sin

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun BreathingStyleDialog(
    onDismiss: () -> Unit,
    onSave: (selectedStyle: Int) -> Unit
) {
    // Index of the shown preview, kept within 0..2 by every place that changes it. The same value
    // is passed to onSave, so indexes 0, 1 and 2 match BreathingStyle ONE, TWO and THREE in the
    // when below.
    var currentAnimationIndex by remember { mutableStateOf(0) }
    // Slide direction for the next transition: 1f when moving forward and -1f when moving back. It
    // is always set before the index changes, because transitionSpec reads it when the new target
    // starts.
    var animationDirection by remember { mutableStateOf(0f) }

    // isDragging lets one drag gesture change the index at most once. dragStart is the x position
    // where the gesture began, in the swipe box's local pixels.
    var isDragging by remember { mutableStateOf(false) }
    var dragStart by remember { mutableStateOf(0f) }

    // Back press and outside taps both call onDismiss without saving. usePlatformDefaultWidth is
    // off so that the 0.9 width fraction of the content box is not capped by the platform's
    // default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(
                    color = Color(0xFF1C2126),
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(24.dp)
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Choose breathing style",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.headlineLarge.fontSize,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFonts.interRegular
                )
                Spacer(modifier = Modifier.height(32.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Steps back one style. At index 0 the click does nothing.
                    IconButton(
                        onClick = {
                            if (currentAnimationIndex > 0) {
                                animationDirection = -1f
                                currentAnimationIndex -= 1
                            }
                        }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }

                    Box(
                        modifier = Modifier
                            .pointerInput(Unit) {
                                // Handles horizontal swipes. The distance is measured from the
                                // drag's start point rather than summed from dragAmount, and the
                                // threshold of 50 is in pixels, not dp. Example: a drag that
                                // starts at x = 200 with the pointer now at 260 gives 60, which is
                                // more than 50, so the previous style is shown if the index is
                                // above 0.
                                detectDragGestures(
                                    onDragStart = { offset ->
                                        isDragging = true
                                        dragStart = offset.x
                                    },
                                    onDragEnd = {
                                        isDragging = false
                                    },
                                    onDragCancel = {
                                        isDragging = false
                                    }
                                ) { change, dragAmount ->
                                    if (!isDragging) return@detectDragGestures

                                    val currentX = change.position.x
                                    val dragDistance = currentX - dragStart
                                    val threshold = 50f

                                    when {
                                        // Dragging right (a positive distance) goes back, like the
                                        // back arrow. Clearing isDragging ends this gesture's
                                        // effect.
                                        dragDistance > threshold && currentAnimationIndex > 0 -> {
                                            animationDirection = -1f
                                            currentAnimationIndex -= 1
                                            isDragging = false
                                        }

                                        // Dragging left past -50 goes forward, stopping at the
                                        // last index, 2.
                                        dragDistance < -threshold && currentAnimationIndex < 2 -> {
                                            animationDirection = 1f
                                            currentAnimationIndex += 1
                                            isDragging = false
                                        }
                                    }
                                }
                            }

                    ) {
                        // Offsets are the full content width times the direction. Going forward
                        // (1), the new preview enters from +width on the right and the old one
                        // leaves to -width on the left. Going back (-1) reverses both. Both slides
                        // last 300 ms with linear easing.
                        AnimatedContent(
                            targetState = currentAnimationIndex,
                            transitionSpec = {
                                slideInHorizontally(
                                    animationSpec = tween(300, easing = LinearEasing),
                                    initialOffsetX = { it * animationDirection.toInt() }
                                ) with slideOutHorizontally(
                                    animationSpec = tween(300, easing = LinearEasing),
                                    targetOffsetX = { -it * animationDirection.toInt() }
                                )
                            }
                        ) { index ->
                            when (index) {
                                // Each index composes its own preview instance, so a preview that
                                // slides in gets fresh remembered state and starts its phase loop
                                // from the beginning.
                                0 -> BreathingCirclePreview(BreathingStyle.ONE)
                                1 -> BreathingCirclePreview(BreathingStyle.TWO)
                                2 -> BreathingCirclePreview(BreathingStyle.THREE)
                            }
                        }
                    }

                    // Steps forward one style. At index 2 the click does nothing.
                    IconButton(
                        onClick = {
                            if (currentAnimationIndex < 2) {
                                animationDirection = 1f
                                currentAnimationIndex++
                            }
                        }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                            contentDescription = null,
                            tint = Color.White
                        )
                    }
                }

                // Shows the one-based position; for example, index 1 reads "2/3".
                Text(
                    text = "${currentAnimationIndex + 1}/3",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.titleLarge.fontSize,
                    fontFamily = AppFonts.interRegular,
                    modifier = Modifier.padding(vertical = LocalAppDimens.current.small3)
                )

                // RoundedCornerShape(16) with an Int argument means 16 percent corners, used for
                // both the clip and the background of the Save chip.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16))
                        .background(Color(0xFF329E43), RoundedCornerShape(16))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .clickable {
                            // Reports the selected index first and then closes the dialog, so a
                            // save always closes it.
                            onSave(currentAnimationIndex)
                            onDismiss()
                        }
                ) {
                    Text(
                        text = "Save",
                        modifier = Modifier.padding(
                            horizontal = LocalAppDimens.current.small3,
                            vertical = LocalAppDimens.current.small1
                        ),
                        color = Color.White,
                        fontSize = MaterialTheme.typography.titleMedium.fontSize,
                        fontFamily = AppFonts.interRegular
                    )
                }
            }
        }
    }
}

/**
 * Renders one style's preview and drives it with its own endless phase loop, started once per
 * composition of this preview by LaunchedEffect(Unit).
 */
@Composable
internal fun BreathingCirclePreview(style: BreathingStyle) {
    // Starts as IDLE, so styles ONE and THREE show zero progress until the loop below sets INHALE
    // on its first pass.
    val currentState = remember { mutableStateOf(BreathingPhase.IDLE) }

    when (style) {
        BreathingStyle.ONE -> {
            // Inhale and hold target full progress, while exhale and idle target empty. With the
            // 4000 ms linear tween, progress fills over the 4 s inhale, stays full through the
            // hold and drains over the exhale.
            val targetProgress = when (currentState.value) {
                BreathingPhase.INHALE, BreathingPhase.HOLD -> 1f
                BreathingPhase.EXHALE, BreathingPhase.IDLE -> 0f
            }

            val animatedProgress by animateFloatAsState(
                targetValue = targetProgress,
                animationSpec = tween(
                    durationMillis = 4000,
                    easing = LinearEasing
                )
            )
            // Wave phase that runs from 0 to 2π every 3000 ms and then restarts. It is passed to
            // ExpWaterCircle as its wave offset.
            val infiniteTransition = rememberInfiniteTransition()
            val phaseAnimation by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 2 * PI.toFloat(),
                animationSpec = infiniteRepeatable(
                    animation = tween(3000, easing = LinearEasing)
                )
            )
            // Inhale and hold share the same target level, so this flag is the only way the
            // drawing receives the hold phase.
            val isHolding = currentState.value == BreathingPhase.HOLD
            ExpWaterCircle(
                modifier = Modifier.size(LocalAppDimens.current.loadingBar),
                waterLevel = animatedProgress,
                isHoldPhase = isHolding,
                waveOffset = phaseAnimation
            )
        }

        BreathingStyle.TWO -> {
            // Style TWO ignores currentState and runs on its own timing.
            CircleBreathingAnimationPreview(modifier = Modifier.size(LocalAppDimens.current.loadingBar))
        }

        BreathingStyle.THREE -> {
            // Same mapping as style ONE. Here the progress sets how far the border arcs have grown
            // within the current phase.
            val targetProgress = when (currentState.value) {
                BreathingPhase.INHALE, BreathingPhase.HOLD -> 1f
                BreathingPhase.EXHALE, BreathingPhase.IDLE -> 0f
            }

            val animatedProgress by animateFloatAsState(
                targetValue = targetProgress,
                animationSpec = tween(
                    durationMillis = 4000,
                    easing = LinearEasing
                )
            )
            // BorderCircle receives both the phase and the progress: the phase picks which arcs to
            // draw, and the progress sets their length.
            BorderCircle(
                modifier = Modifier.size(LocalAppDimens.current.loadingBar),
                phase = currentState.value,
                animatedProgress = animatedProgress
            )
        }
    }

    // Cycles through the phases so each style animates on its own
    LaunchedEffect(Unit) {
        // One pass is 4 s inhale, 4 s hold and 4 s exhale, then 200 ms more while still in EXHALE,
        // for 12.2 s per loop. The loop is cancelled when the preview leaves composition.
        while (true) {
            currentState.value = BreathingPhase.INHALE
            delay(4000)
            currentState.value = BreathingPhase.HOLD
            delay(4000)
            currentState.value = BreathingPhase.EXHALE
            delay(4000)
            delay(200) // Short pause before the next cycle
        }
    }
}

/**
 * Draws a dark filled circle with a stroked ring on top, whose shape is chosen by phase and whose
 * length comes from animatedProgress.
 */
@Composable
fun BorderCircle(
    modifier: Modifier = Modifier,
    phase: BreathingPhase,
    animatedProgress: Float
) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(
                color = Color(0xFF1D2E34)
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.matchParentSize()
        ) {
            val path = Path()
            // The stroke is 5 dp wide. The arc rectangle is inset by half the stroke so the whole
            // stroke stays inside the canvas and is not cut by the circular clip.
            val strokeWidth = 5.dp.toPx()

            val padding = strokeWidth / 2
            val rect = Rect(
                left = padding,
                top = padding,
                right = size.width - padding,
                bottom = size.height - padding
            )

            when (phase) {
                BreathingPhase.INHALE -> {
                    // Each arc sweeps up to 180 degrees, one each way from the bottom, so the two
                    // meet at the top when progress is 1. Angles run clockwise from the positive x
                    // axis with y pointing down, so 90 is the bottom. Example: progress 0.5 gives
                    // 90 degrees each, ending at the left and right edges.
                    val sweepAngle = animatedProgress * 180f

                    // Each moveTo starts a separate subpath at the bottom centre, so the second
                    // arc does not continue from the end of the first.
                    path.moveTo(size.width / 2, size.height)
                    path.arcTo(
                        rect = rect,
                        startAngleDegrees = 90f,
                        sweepAngleDegrees = sweepAngle,
                        forceMoveTo = false
                    )

                    path.moveTo(size.width / 2, size.height)
                    path.arcTo(
                        rect = rect,
                        startAngleDegrees = 90f,
                        sweepAngleDegrees = -sweepAngle,
                        forceMoveTo = false
                    )
                }

                BreathingPhase.HOLD -> {
                    // During the hold the full ring is drawn, whatever the progress.
                    path.addOval(rect)
                }

                BreathingPhase.EXHALE -> {
                    // Arcs start at the top (-90 degrees). During exhale the progress falls from 1
                    // toward 0 in BreathingCirclePreview, so the sweep grows from 0 to 180 and the
                    // ring redraws from the top down both sides. Example: progress 0.25 gives 135
                    // degrees each way.
                    val sweepAngle = (1f - animatedProgress) * 180f
                    path.moveTo(size.width / 2, 0f)
                    path.arcTo(
                        rect = rect,
                        startAngleDegrees = -90f,
                        sweepAngleDegrees = sweepAngle,
                        forceMoveTo = false
                    )

                    path.moveTo(size.width / 2, 0f)
                    path.arcTo(
                        rect = rect,
                        startAngleDegrees = -90f,
                        sweepAngleDegrees = -sweepAngle,
                        forceMoveTo = false
                    )
                }

                else -> {}
            }

            // For IDLE the path stays empty and no ring appears. Round caps give the growing arc
            // ends rounded tips.
            drawPath(
                path = path,
                color = Color(0xFF3E6979),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )
        }
    }
}


/**
 * Draws four stacked wave layers inside a bordered circle. A waterLevel of 0 puts the surface at
 * the bottom and 1 puts it at the top.
 */
@Composable
fun WaterCircleMultiLayer(
    modifier: Modifier = Modifier,
    waterLevel: Float,
    isHolding: Boolean
) {
    // The caller's modifier comes first, followed by a 250 dp size request, a 1 dp circular border
    // and a circle clip.
    Canvas(
        modifier = modifier
            .size(250.dp)
            .border(1.dp, Color(0xFF314B55), CircleShape)
            .clip(CircleShape)
    ) {
        // The oval matches the canvas bounds, and clipPath with Intersect limits every wave fill
        // to it.
        val circlePath = Path().apply {
            addOval(Rect(0f, 0f, size.width, size.height))
        }
        clipPath(circlePath, ClipOp.Intersect) {
            // Layers are painted back to front with layerIndex 0 to 3, and each later layer covers
            // the earlier ones where they overlap. All layers share the same base height and
            // amplitude, so only the phase shift lets earlier crests show above later ones.
            drawPath(
                path = createWaterPath(
                    width = size.width,
                    height = size.height,
                    waterLevel = waterLevel,
                    isHolding = isHolding,
                    layerIndex = 0
                ),
                color = Color(0xFF1A2D36)
            )
            drawPath(
                path = createWaterPath(
                    width = size.width,
                    height = size.height,
                    waterLevel = waterLevel,
                    isHolding = isHolding,
                    layerIndex = 1
                ),
                color = Color(0xFF223B44)
            )
            drawPath(
                path = createWaterPath(
                    width = size.width,
                    height = size.height,
                    waterLevel = waterLevel,
                    isHolding = isHolding,
                    layerIndex = 2
                ),
                color = Color(0xFF2D4D5B)
            )
            drawPath(
                path = createWaterPath(
                    width = size.width,
                    height = size.height,
                    waterLevel = waterLevel,
                    isHolding = isHolding,
                    layerIndex = 3
                ),
                color = Color(0xFF3E6979)
            )
        }
    }
}

/**
 * Builds a closed fill shape: from the bottom-left corner up to the surface, a sampled sine wave
 * across, then down the right edge and back along the bottom.
 */
private fun createWaterPath(
    width: Float,
    height: Float,
    waterLevel: Float,
    isHolding: Boolean,
    layerIndex: Int = 0
): Path {
    val path = Path()
    // Surface y in pixels from the top. Example: a height of 200 and a level of 0.5 give 100.
    val baseWaterHeight = height * (1 - waterLevel)

    // Layers 0 to 3 get phase shifts of 0, π/2, π and 3π/2 radians.
    val phaseShift = layerIndex * (PI / 2).toFloat() // Different phase for each layer

    path.moveTo(0f, height)
    path.lineTo(0f, baseWaterHeight)

    val step = 4
    // Samples every 4 pixels from 0 up to the width truncated to an integer, so the last sample
    // can fall short of the width. The lineTo after the loop reaches the right edge at the base
    // height.
    for (i in 0..width.toInt() step step) {
        val x = i.toFloat()
        val frequency = 0.02f
        // A frequency of 0.02 rad/px gives a wavelength of about 314 px. The amplitude is 10 px
        // times the level, cut to 30 percent while holding. Example: level 0.5 gives 5 px, or 1.5
        // px when holding, and level 0 gives a flat line at the bottom.
        val y = baseWaterHeight + sin(frequency * x + phaseShift) * 10f * waterLevel * if (isHolding) 0.3f else 1f
        path.lineTo(x, y)
    }

    path.lineTo(width, baseWaterHeight)
    path.lineTo(width, height)
    // close joins back to the bottom-left start so the shape can be filled.
    path.close()

    return path
}

// Self-running preview of the circle breathing animation
@Composable
fun CircleBreathingAnimationPreview(
    modifier: Modifier = Modifier
) {
    // Constants
    val cycleDuration = 21000L // inhale + hold + exhale, plus 2 seconds between cycles

    // The three phases sum to 19000 ms. The remaining 2000 ms of the 21000 ms cycle falls into the
    // else branch of the timing loop.
    val inhaleDuration = 4000L
    val holdDuration = 7000L
    val exhaleDuration = 8000L

    // currentCycle is one-based. elapsedTime is the loop's own millisecond clock. breatheProgress
    // rises from 0 to 1 on inhale, stays at 1 on hold and falls from 1 to 0 on exhale.
    var currentCycle by remember { mutableStateOf(1) }
    var currentPhase by remember { mutableStateOf(BreathingPhase.INHALE) }
    var elapsedTime by remember { mutableStateOf(0L) }
    var isInCycleTransition by remember { mutableStateOf(false) }
    var showGreatJob by remember { mutableStateOf(false) }
    var breatheProgress by remember { mutableStateOf(0f) }

    // Animation for fading effects
    val alpha by animateFloatAsState(
        targetValue = if (isInCycleTransition) 0f else 1f,
        animationSpec = tween(500)
    )
    // Fades the between-cycle message in over 300 ms whenever showGreatJob turns true.
    val greatJobAlpha by animateFloatAsState(
        targetValue = if (showGreatJob) 1f else 0f,
        animationSpec = tween(300)
    )
    // Animation timing
    LaunchedEffect(Unit) {
        // The clock advances by a fixed 16 per tick instead of reading real time, so it counts
        // ticks, not measured elapsed time.
        elapsedTime = 0L
        currentPhase = BreathingPhase.INHALE
        while (true) {
            delay(16)
            elapsedTime += 16

            // Example: an elapsedTime of 25000 gives a cycleTime of 4000 and cycle 2.
            val cycleTime = elapsedTime % cycleDuration
            val newCycle = (elapsedTime / cycleDuration).toInt() + 1

            // Fires when the clock crosses a multiple of 21000; for example, at elapsedTime 21000
            // the cycleTime is 0 and newCycle is 2. The 2000 ms delay does not add to elapsedTime,
            // so the clock stands still while the message shows. Both flags are then cleared, and
            // the tick continues in INHALE.
            if (newCycle != currentCycle) {
                isInCycleTransition = true
                showGreatJob = true
                currentCycle = newCycle
                delay(2000)
                showGreatJob = false
                isInCycleTransition = false
            }

            when {
                // Example: a cycleTime of 2000 gives a progress of 0.5.
                cycleTime < inhaleDuration -> {
                    currentPhase = BreathingPhase.INHALE
                    breatheProgress = (cycleTime.toFloat() / inhaleDuration).coerceIn(0f, 1f)
                }

                cycleTime < inhaleDuration + holdDuration -> {
                    // The hold covers cycleTime values 4000 to 10999.
                    currentPhase = BreathingPhase.HOLD
                    breatheProgress = 1f
                }

                cycleTime < inhaleDuration + holdDuration + exhaleDuration -> {
                    currentPhase = BreathingPhase.EXHALE
                    // Example: a cycleTime of 15000 gives an exhaleTime of 4000 and a progress of
                    // 0.5.
                    val exhaleTime = cycleTime - (inhaleDuration + holdDuration)
                    breatheProgress =
                        1f - (exhaleTime.toFloat() / exhaleDuration).coerceIn(0f, 1f)
                }

                else -> {
                    // Covers cycleTime values 19000 to 20999. The phase stays EXHALE with progress
                    // near 0, and the message shows until the cycle-change block above clears both
                    // flags.
                    isInCycleTransition = true
                    showGreatJob = true
                }
            }
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Canvas(
            modifier = Modifier.size(300.dp)
        ) {
            // baseRadius is half the canvas width, so the faint outer circle fills the 300 dp
            // canvas.
            val centerOffset = Offset(size.width / 2, size.height / 2)
            val baseRadius = size.width / 2

            drawCircle(
                color = Color(0xFF006D87).copy(alpha = 0.3f),
                radius = baseRadius,
                center = centerOffset
            )

            // The breathing disc grows from half to full radius. Example: a progress of 0.5 gives
            // 0.75 of baseRadius.
            drawCircle(
                color = Color(0xFF00A5CF).copy(alpha = 0.6f),
                radius = baseRadius * (0.5f + breatheProgress * 0.5f),
                center = centerOffset
            )

            // A fixed half-radius disc and a 4 px white centre dot are drawn over the breathing
            // disc, so the disc's smallest size is always covered.
            drawCircle(
                color = Color(0xFF00A5CF).copy(alpha = 0.4f),
                radius = baseRadius * 0.5f,
                center = centerOffset
            )

            drawCircle(
                color = Color.White,
                radius = 4f,
                center = centerOffset
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The "Cycle N" label hides while the message is up and fades back in over 1000 ms.
        AnimatedVisibility(
            visible = !showGreatJob,
            enter = fadeIn(tween(1000)),
            exit = fadeOut(tween(500))
        ) {
            Text(
                text = "Cycle $currentCycle",
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // Only one of the message and the instruction is composed at a time. The instruction's
        // alpha follows isInCycleTransition.
        if (showGreatJob) {
            Text(
                text = "Great job! Next cycle in 2s",
                color = Color.White.copy(alpha = greatJobAlpha),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            val instruction = when (currentPhase) {
                BreathingPhase.INHALE -> "Inhale for 4"
                BreathingPhase.HOLD -> "Hold for 7"
                else -> "Exhale for 8"
            }
            Text(
                text = instruction,
                color = Color.White.copy(alpha = alpha),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        // Shows the whole seconds left in the phase, truncated. Inhale: a progress of 0.5 gives
        // 2000 ms and reads "2", and a progress of 0 reads "4". Hold uses the clock because
        // progress stays at 1: a cycleTime of 5000 gives 7000 × (1 − 1000/7000) = 6000 and reads
        // "6". Exhale uses progress directly as the fraction left: 0.5 gives 4000 and reads "4".
        val timer = when (currentPhase) {
            BreathingPhase.INHALE -> {
                val msInPhase = inhaleDuration * (1 - breatheProgress)
                (msInPhase / 1000).toInt().toString()
            }

            BreathingPhase.HOLD -> {
                val msInPhase = holdDuration * (1 - (elapsedTime % cycleDuration - inhaleDuration).toFloat() / holdDuration)
                (msInPhase / 1000).toInt().toString()
            }

            BreathingPhase.EXHALE -> {
                val msInPhase = exhaleDuration * breatheProgress
                (msInPhase / 1000).toInt().toString()
            }

            else -> ""
        }
        Text(
            text = timer,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
