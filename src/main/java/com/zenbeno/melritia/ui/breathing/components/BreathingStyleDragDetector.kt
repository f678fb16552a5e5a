/*
 * Turns horizontal drags into one-step changes of an animation index owned by the caller, writing
 * every result into four MutableState holders that the caller reads. A drag start arms isDragging
 * and records the start x in dragStart. Later move events are consumed. While armed, the first
 * event whose own delta passes 20 px in either direction moves the index by one within 0..2,
 * stores the direction as +1f or -1f, and disarms. End and cancel also disarm.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Suspending function that detects horizontal drag gestures to change breathing animation style
 */
suspend fun PointerInputScope.detectBreathingStyleDrag(
    isDragging: MutableState<Boolean>,
    dragStart: MutableState<Float>,
    currentAnimationIndex: MutableState<Int>,
    animationDirection: MutableState<Float>
) {
    detectHorizontalDragGestures(
        onDragStart = { startOffset ->
            isDragging.value = true
            dragStart.value = startOffset.x
        },
        onDragEnd = {
            isDragging.value = false
        },
        onDragCancel = {
            isDragging.value = false
        },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()

            if (isDragging.value) {
                // The threshold tests each event's delta, not the total distance, so a slow drag
                // made of 5 px moves never switches. Example: at index 1 a delta of -25 gives
                // index 2 and direction 1f, while at index 2 the same delta matches no branch and
                // nothing changes.
                when {
                    // Swipe left (next animation)
                    dragAmount < -20f &&
                    currentAnimationIndex.value < 2 -> {

                        animationDirection.value = 1f
                        currentAnimationIndex.value = currentAnimationIndex.value + 1
                        // Disarming stops further switches until the next drag start, so one long
                        // swipe moves only one step.
                        isDragging.value = false
                    }
                    // Swipe right (previous animation)
                    dragAmount > 20f &&
                    currentAnimationIndex.value > 0 -> {

                        animationDirection.value = -1f
                        currentAnimationIndex.value = currentAnimationIndex.value - 1
                        isDragging.value = false
                    }
                }
            }
        }
    )
}
