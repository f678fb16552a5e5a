/*
 * Shows a modal dialog where the user picks one or two whole numbers, each with a horizontal
 * stepper that changes by tapping or by dragging sideways. DurationPickerDialog keeps the draft
 * numbers in its own state and passes each one to a NumberPicker. The picker holds no number of
 * its own: it reports each new value through onValueChange, the dialog writes that value back, and
 * the display changes only after that round trip. Nothing leaves the dialog until Save passes the
 * drafts to onSave, while Cancel and taps outside the dialog go to onDismiss.
 */
package com.zenbeno.melritia.ui.breathing.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zenbeno.melritia.theme.AppFonts
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The caller must hide the dialog itself, because Save and Cancel only run callbacks and neither
 * one removes the dialog. The heading always reads "Change Duration", and title and secondTitle
 * only label the pickers below it.
 */
@Composable
fun DurationPickerDialog(
    title: String,
    value: Int,
    onDismiss: () -> Unit,
    onSave: (Int, Int?) -> Unit,
    showSecondPicker: Boolean = false,
    secondTitle: String = "",
    secondValue: Int = 4
) {
    // The draft is seeded once from value. Since remember has no key, a later change to value
    // while the dialog stays on screen does not reset the draft.
    var selectedValue by remember { mutableStateOf(value) }
    // This draft is always created from secondValue, but it is read only when showSecondPicker is
    // true.
    var selectedSecondValue by remember { mutableStateOf(secondValue) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = true)
    ) {
        Column(
            modifier = Modifier
                .background(Color(0xFF1C2126), RoundedCornerShape(16.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title
            Text(
                text = "Change Duration",
                fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                fontFamily = AppFonts.interRegular,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp)
            )

            // Number picker(s)
            if (showSecondPicker) {
                // In two-picker mode the two labelled pickers are stacked 32dp apart, and each one
                // edits its own draft.
                Column(
                    verticalArrangement = Arrangement.spacedBy(32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = title,
                            fontSize = MaterialTheme.typography.titleMedium.fontSize,
                            fontWeight = FontWeight.Medium,
                            color = Color.White,
                            fontFamily = AppFonts.interRegular,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                        )
                        // Every picker here limits steps to 2..100. A seed outside that range is
                        // shown as it is until the first change. For example, with a seed of 1 the
                        // minus tap is blocked because 1 > 2 is false, and plus gives 2.
                        NumberPicker(
                            value = selectedValue,
                            onValueChange = { selectedValue = it },
                            min = 2,
                            max = 100
                        )
                    }

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = secondTitle,
                            fontSize = MaterialTheme.typography.titleMedium.fontSize,
                            fontWeight = FontWeight.Medium,
                            color = Color.White,
                            fontFamily = AppFonts.interRegular,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                        )
                        NumberPicker(
                            value = selectedSecondValue,
                            onValueChange = { selectedSecondValue = it },
                            min = 2,
                            max = 100
                        )
                    }
                }
            } else {
                // In single mode only selectedValue is edited, and the second draft is left
                // untouched.
                Text(
                    text = title,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    fontWeight = FontWeight.Medium,
                    color = Color.White,
                    fontFamily = AppFonts.interRegular,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                )
                NumberPicker(
                    value = selectedValue,
                    onValueChange = { selectedValue = it },
                    min = 2,
                    max = 100
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // Action buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .background(
                            Color.White,
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = "Cancel",
                        color = Color(0xFF2B2A2A),
                        fontFamily = AppFonts.interRegular
                    )
                }

                TextButton(
                    onClick = {
                        if (showSecondPicker) {
                            // The second draft is sent only in two-picker mode, so a caller can
                            // tell the mode from whether the second argument is null.
                            onSave(selectedValue, selectedSecondValue)
                        } else {
                            // Null here means no second value was offered, not that the second
                            // value is zero.
                            onSave(selectedValue, null)
                        }
                    },
                    modifier = Modifier
                        .background(
                            Color(0xFF329E43),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = "Save",
                        color = Color.White,
                        fontFamily = AppFonts.interRegular
                    )
                }
            }
        }
    }
}

/**
 * The picker is stateless about its number: value is the only truth, and it changes on screen only
 * when the caller feeds the reported value back. Both min and max are inclusive. A tap steps by
 * exactly 1, while a drag may step by several.
 */
@Composable
fun NumberPicker(
    value: Int,
    onValueChange: (Int) -> Unit,
    min: Int = 1,
    max: Int = 100,
    modifier: Modifier = Modifier
) {
    // This holds the raw horizontal drag distance, in pixels, that has built up since the last
    // step. It survives recomposition and is separate from value.
    var dragOffset by remember { mutableStateOf(0f) }

    Row(
        modifier = modifier
            .background(Color(0xFF212121), RoundedCornerShape(50.dp))
            .border(1.dp, Color.LightGray.copy(alpha = 0.3f), RoundedCornerShape(50.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .draggable(
                state = rememberDraggableState { delta ->
                    dragOffset += delta
                    // One step is needed for roughly every 20 pixels of drag.
                    val sensitivity = 20f // Adjust sensitivity
                    // The test is strictly greater than, so an offset of exactly 20 pixels does
                    // not step yet.
                    if (abs(dragOffset) > sensitivity) {
                        // The built-up offset is turned into a number of steps by rounding. For
                        // example, an offset of 25 gives round(1.25) = 1 step, and an offset of
                        // -31 gives round(-1.55) = -2 steps. A drag with a positive delta raises
                        // the value.
                        val change = (dragOffset / sensitivity).roundToInt()
                        // Clamping stops a drag at either end. For example, 99 plus 2 steps is
                        // 101, which becomes 100.
                        val newValue = (value + change).coerceIn(min, max)
                        // When clamping leaves the number unchanged at an edge, no callback is
                        // sent.
                        if (newValue != value) {
                            onValueChange(newValue)
                        }
                        // Resetting the offset throws away the remainder. After an offset of 25,
                        // the leftover 5 pixels are dropped, so the next step needs more than 20
                        // new pixels.
                        dragOffset = 0f
                    }
                },
                orientation = Orientation.Horizontal
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Minus button
        IconButton(
            onClick = {
                if (value > min) onValueChange(value - 1)
            },
            modifier = Modifier.size(40.dp)
        ) {
            // The minus tap is skipped at min, so tapping can never go below the range. A drag is
            // limited by coerceIn instead.
            Text(
                text = "−",
                fontSize = 24.sp,
                color = Color.White
            )
        }

        // Value display
        Text(
            text = value.toString(),
            fontSize = MaterialTheme.typography.headlineLarge.fontSize,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            fontFamily = AppFonts.interRegular,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        // Plus button
        IconButton(
            onClick = {
                if (value < max) onValueChange(value + 1)
            },
            modifier = Modifier.size(40.dp)
        ) {
            // The plus tap is skipped at max, which matches the upper limit that coerceIn applies
            // to drags.
            Text(
                text = "+",
                fontSize = 24.sp,
                color = Color.White
            )
        }
    }
}
