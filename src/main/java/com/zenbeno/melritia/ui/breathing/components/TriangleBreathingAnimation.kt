/*
 * Draws a triangle-shaped breathing guide in Compose and drives it with a timer coroutine that
 * moves through inhale, hold and exhale phases of equal length, each followed by a 500 ms pause,
 * in repeating cycles. The LaunchedEffect keyed on state.isPlaying is the only writer of the
 * remembered phase, progress, cycle and flag state. The Canvas and the text below only read that
 * state on recomposition. Starting play shows "Get ready..." for 2 s first, and stopping play
 * resets every field so the next start begins again at cycle 1. Tapping the triangle calls
 * onTogglePlay and leaves the change of state.isPlaying to the caller.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.ui.breathing.BreathingState
import com.zenbeno.melritia.ui.onboarding.BreathingPhase
import kotlinx.coroutines.delay
import kotlin.math.sqrt

/**
 * Shows the cycle number, the traced triangle, the phase label and a per-phase segmented bar, with
 * userPrefsViewModel supplying the seconds each phase lasts.
 */
@Composable
fun TriangleBreathingAnimation(
    state: BreathingState,
    onTogglePlay: () -> Unit,
    modifier: Modifier = Modifier,
    userPrefsViewModel: UserPreferencesViewModel
) {

    // Falls back to 4 seconds until the preference flow emits its first value.
    val phaseTimeSeconds = userPrefsViewModel.triangleBreathingPhaseTime.collectAsState(
        4
    ).value
    val breathingDurationMs = phaseTimeSeconds * 1000L

    // The pause after each phase, during which progress is held at 1 and the phase does not
    // change.
    val PHASE_TRANSITION_DELAY = 500L


    // One cycle is three phases, three 500 ms pauses and a 2000 ms completion window; with
    // 4-second phases that is 12000 + 1500 + 2000 = 15500 ms.
    val CYCLE_DURATION = 3 * breathingDurationMs + 3 * PHASE_TRANSITION_DELAY + 2000


    // All of this timing state survives recomposition and is written only by the effect below.
    var phase by remember { mutableStateOf(BreathingPhase.IDLE) }
    var progress by remember { mutableStateOf(0f) }
    var currentCycle by remember { mutableStateOf(1) }
    var cycleInTransition by remember { mutableStateOf(false) }
    var elapsedTimeMs by remember { mutableStateOf(0L) }
    var showGetReady by remember { mutableStateOf(false) }

    var showCycleCompletion by remember { mutableStateOf(false) }

    // Counts milliseconds since the phase last changed; unlike elapsedTimeMs it is zeroed at each
    // phase switch, and it feeds the segmented bar.
    var phaseElapsedMs by remember { mutableStateOf(0L) }

    var previousProgress by remember { mutableStateOf(0f) }


    // Fades the phase label out while a cycle boundary is being crossed, then back in over 500 ms.
    val labelAlpha by animateFloatAsState(
        targetValue = if (cycleInTransition) 0f else 1f,
        animationSpec = tween(500)
    )

    val cycleCompletionAlpha by animateFloatAsState(
        targetValue = if (showCycleCompletion) 1f else 0f,
        animationSpec = tween(300)
    )


    // Restarts whenever isPlaying flips, cancelling the running loop. Because it is keyed only on
    // that, the loop keeps the breathingDurationMs and CYCLE_DURATION captured at launch even if
    // the preference changes mid-session.
    LaunchedEffect(state.isPlaying) {
        // Stopping clears every field, so a later start always goes through the IDLE branch and
        // its get-ready delay again.
        if (!state.isPlaying) {
            phase = BreathingPhase.IDLE
            progress = 0f
            previousProgress = 0f
            elapsedTimeMs = 0L
            phaseElapsedMs = 0L
            currentCycle = 1
            cycleInTransition = false
            showGetReady = false
            showCycleCompletion = false
            return@LaunchedEffect
        }


        // Runs only from IDLE; the counters are zeroed after the 2 s so the get-ready time is not
        // counted into the first cycle.
        if (phase == BreathingPhase.IDLE) {
            showGetReady = true
            delay(2000)
            showGetReady = false
            phase = BreathingPhase.INHALE
            elapsedTimeMs = 0L
            phaseElapsedMs = 0L
        }


        // Advances a simulated clock by 16 ms per tick rather than reading wall time, so time
        // spent suspended elsewhere in the loop is not counted.
        while (state.isPlaying) {
            delay(16L)
            elapsedTimeMs += 16L
            phaseElapsedMs += 16L

            // With 15500 ms cycles, an elapsedTimeMs of 16000 gives cycleElapsed 500 and newCycle
            // 2.
            val cycleElapsed = elapsedTimeMs % CYCLE_DURATION
            val newCycle = (elapsedTimeMs / CYCLE_DURATION).toInt() + 1

            // Handle cycle transitions
            if (newCycle != currentCycle) {
                // Runs once per boundary because currentCycle is updated before the 2 s
                // suspension. Since elapsedTimeMs does not advance during that suspension, the
                // next tick resumes at the start of the new cycle. This pause comes on top of the
                // 2000 ms completion window already counted in CYCLE_DURATION.
                cycleInTransition = true
                currentCycle = newCycle

                // Show the cycle completion message
                showCycleCompletion = true

                // Small pause between cycles
                delay(2000)

                // Hide the cycle completion message
                showCycleCompletion = false
                cycleInTransition = false
            }

            // Update breathing phase and progress
            val oldPhase = phase

            // Picks the window that cycleElapsed falls in. With 4 s phases the bounds are 4000,
            // 4500, 8500, 9000, 13000 and 13500 ms, and anything from 13500 up to 15500 is the
            // completion window.
            when {
                cycleElapsed < breathingDurationMs -> {
                    // Inhale phase
                    phase = BreathingPhase.INHALE
                    val inhaleProgress = cycleElapsed.toFloat() / breathingDurationMs
                    progress = inhaleProgress.coerceIn(0f, 1f)
                    // Clears the flags that the completion window set once the new cycle's inhale
                    // begins.
                    cycleInTransition = false
                    showCycleCompletion = false
                }
                // The pause windows leave phase as it was, so the label and the drawn segment stay
                // on the finished phase at full progress.
                cycleElapsed < breathingDurationMs + PHASE_TRANSITION_DELAY -> {
                    // Transition from inhale to hold - keep full progress
                    progress = 1f
                }
                cycleElapsed < breathingDurationMs * 2 + PHASE_TRANSITION_DELAY -> {
                    // Hold phase
                    phase = BreathingPhase.HOLD
                    // Measured from the start of the hold window; at cycleElapsed 6500 with 4 s
                    // phases this is (6500 - 4000 - 500) / 4000 = 0.5.
                    val holdProgress = (cycleElapsed - breathingDurationMs - PHASE_TRANSITION_DELAY).toFloat() / breathingDurationMs
                    progress = holdProgress.coerceIn(0f, 1f)
                }
                cycleElapsed < breathingDurationMs * 2 + PHASE_TRANSITION_DELAY * 2 -> {
                    // Transition from hold to exhale - keep full progress
                    progress = 1f
                }
                cycleElapsed < breathingDurationMs * 3 + PHASE_TRANSITION_DELAY * 2 -> {
                    // Exhale phase
                    phase = BreathingPhase.EXHALE
                    val exhaleProgress = (cycleElapsed - breathingDurationMs * 2 - PHASE_TRANSITION_DELAY * 2).toFloat() / breathingDurationMs
                    progress = exhaleProgress.coerceIn(0f, 1f)
                }
                cycleElapsed < breathingDurationMs * 3 + PHASE_TRANSITION_DELAY * 3 -> {
                    // Transition after exhale - keep full progress
                    progress = 1f
                }
                else -> {
                    // End of cycle - show the completion message
                    cycleInTransition = true
                    // The phase stays EXHALE here, so phaseElapsedMs keeps growing; the bar is
                    // hidden anyway because showCycleCompletion is true.
                    showCycleCompletion = true
                    progress = 1f
                }
            }

            // Remember the last progress value
            previousProgress = progress

            // Reset phase time when phase changes
            if (oldPhase != phase) {
                // Zeroed after this tick's 16 ms was already added, so the new phase starts its
                // bar at 0.
                phaseElapsedMs = 0L
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        Box(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The cycle number is hidden before the first phase, during get-ready and while the
            // completion message shows.
            if (phase != BreathingPhase.IDLE && !showGetReady && !showCycleCompletion) {
                androidx.compose.animation.AnimatedVisibility(
                    visible = true,
                    enter = fadeIn(animationSpec = tween(1000)),
                    exit = fadeOut(animationSpec = tween(500))
                ) {
                    Text(
                        text = "Cycle $currentCycle",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))


        // The height of an equilateral triangle with 300 dp sides, √3 × 300 / 2 ≈ 259.8 dp.
        val triangleHeight = (sqrt(3.0) * 300 / 2).toFloat().dp

        Box(
            modifier = Modifier
                .size(300.dp, triangleHeight),
            contentAlignment = Alignment.Center
        ) {
            Canvas(
                modifier = Modifier
                    .size(300.dp, triangleHeight)
                    .clickable { onTogglePlay() }
            ) {
                val path = Path()
                val width = size.width
                val height = size.height

                // Calculate triangle points
                val padding = width * 0.1f
                // Insets the vertices by 10% of the width, leaving room for half of the 15 dp
                // stroke beyond each vertex. The drawn base is therefore 0.8 × width and the drawn
                // height is height − 2 × padding.
                val bottomLeft = Offset(padding, height - padding)
                val top = Offset(width / 2, padding)
                val bottomRight = Offset(width - padding, height - padding)

                // Create the triangle outline path
                path.moveTo(bottomLeft.x, bottomLeft.y)
                path.lineTo(top.x, top.y)
                path.lineTo(bottomRight.x, bottomRight.y)
                path.close()

                // Draw the base triangle
                drawPath(
                    path = path,
                    color = Color(0xFF275261),
                    style = Fill
                )
                drawPath(
                    path = path,
                    color = Color(0xFF3E6979),
                    style = Stroke(width = 15.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                )


                // The dark progress stroke is drawn only while a phase is running. It traces the
                // outline clockwise from bottomLeft, one edge per phase, over the lighter base
                // stroke of the same width.
                if (state.isPlaying && !showGetReady && !cycleInTransition && phase != BreathingPhase.IDLE) {
                    val progressPath = Path()

                    progressPath.moveTo(bottomLeft.x, bottomLeft.y)

                    when (phase) {
                        BreathingPhase.INHALE -> {

                            // Interpolates linearly along the left edge; progress 0.5 puts the tip
                            // at the midpoint between bottomLeft and top.
                            val targetPoint = Offset(
                                x = bottomLeft.x + (top.x - bottomLeft.x) * progress,
                                y = bottomLeft.y - (bottomLeft.y - top.y) * progress
                            )
                            progressPath.lineTo(targetPoint.x, targetPoint.y)
                        }
                        BreathingPhase.HOLD -> {

                            progressPath.lineTo(top.x, top.y)

                            // The left edge is drawn in full, and the right edge grows downward
                            // from top by progress.
                            val targetPoint = Offset(
                                x = top.x + (bottomRight.x - top.x) * progress,
                                y = top.y + (bottomRight.y - top.y) * progress
                            )
                            progressPath.lineTo(targetPoint.x, targetPoint.y)
                        }
                        BreathingPhase.EXHALE -> {

                            progressPath.lineTo(top.x, top.y)
                            progressPath.lineTo(bottomRight.x, bottomRight.y)

                            // Both sloped edges are drawn in full and the base grows leftward; y
                            // stays at bottomLeft.y because the base is horizontal.
                            val targetPoint = Offset(
                                x = bottomRight.x - (bottomRight.x - bottomLeft.x) * progress,
                                y = bottomLeft.y
                            )
                            progressPath.lineTo(targetPoint.x, targetPoint.y)
                        }
                        else -> {}
                    }


                    drawPath(
                        path = progressPath,
                        color = Color(0xFF1D2E34),
                        style = Stroke(width = 15.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Replaces the phase label for as long as the effect keeps showCycleCompletion set.
        if (showCycleCompletion) {
            Text(
                text = "Great job! Next cycle in 2s",
                color = Color.White.copy(alpha = cycleCompletionAlpha),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )
        } else {
            // Phase label with smooth transitions
            Text(
                text = when {
                    showGetReady -> "Get ready..."
                    // Shows only while stopped, since starting play sets showGetReady before
                    // leaving IDLE.
                    phase == BreathingPhase.IDLE -> "Tap to start"
                    phase == BreathingPhase.INHALE -> "Inhale"
                    phase == BreathingPhase.EXHALE -> "Exhale"
                    else -> "Hold"
                },
                color = Color.White.copy(alpha = labelAlpha),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )

            if (phase != BreathingPhase.IDLE && !showGetReady && !showCycleCompletion) {
                Spacer(modifier = Modifier.height(8.dp))

                // One segment per second of phase time, so a 4-second preference gives four
                // segments.
                val segmentCount = when (phase) {
                    BreathingPhase.IDLE -> 0
                    BreathingPhase.INHALE -> phaseTimeSeconds
                    BreathingPhase.EXHALE -> phaseTimeSeconds
                    BreathingPhase.HOLD -> phaseTimeSeconds
                }

                // Calculate the actual duration based on the current phase
                val phaseDuration = when (phase) {
                    BreathingPhase.IDLE -> 1000L
                    BreathingPhase.INHALE -> breathingDurationMs
                    BreathingPhase.EXHALE -> breathingDurationMs
                    BreathingPhase.HOLD -> breathingDurationMs
                }

                // phaseElapsedMs covers the phase and the 500 ms pause after it, so this value
                // reaches 1 at the end of the phase and coerceIn holds it there. For example, 2000
                // ms into a 4000 ms phase gives 0.5.
                val segmentProgress = (phaseElapsedMs.toFloat() / phaseDuration).coerceIn(0f, 1f)

                // Skips the bar entirely when the phase time preference is 0 seconds.
                if (segmentCount > 0) {
                    Box(
                        modifier = Modifier
                            .height(80.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        Spacer(modifier = Modifier.height(4.dp))
                        SegmentedLoadingBar(
                            segmentCount = segmentCount,
                            progress = segmentProgress,
                            modifier = Modifier.width(250.dp)
                        )
                    }
                }
            }
        }
    }
}
