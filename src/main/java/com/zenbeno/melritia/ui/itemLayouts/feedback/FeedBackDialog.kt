/*
 * Shows a modal feedback form in Compose: FeedbackDialog owns the rating, text and error state and
 * passes them down to DialogContent, which lays out a title, an optional star bar, a text field
 * and a submit button. Pressing submit with empty text raises an error flag, which makes the
 * device vibrate, shakes the field and turns its border red until a LaunchedEffect clears the flag
 * after a second. Non-empty text is handed with the rating to the caller's onSubmit. The title and
 * prompt strings are shown exactly as written.
 */
package com.zenbeno.melritia.ui.itemLayouts.feedback

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.zenbeno.melritia.service.VibrationService
import kotlinx.coroutines.delay
import org.koin.compose.koinInject

@Composable
fun FeedbackDialog(
    onDismiss: () -> Unit,
    onSubmit: (Float, String) -> Unit,
    isChatScreen: Boolean = false,
    isBugReport: Boolean = false,
    isSuggestion: Boolean = false
) {
    // Starts at 5, so every star is filled and the submit button is enabled from the start; for
    // bug reports and suggestions the star bar is hidden, so 5 is what reaches onSubmit.
    var selectedRating by remember { mutableStateOf(5f) }
    var feedbackText by remember { mutableStateOf("") }
    var showError by remember { mutableStateOf(false) }

    // koinInject resolves VibrationService from the Koin container of the surrounding composition.
    val vibrationService = koinInject<VibrationService>()

    // Vibrate on error and clear the error after a second
    LaunchedEffect(showError) {
        // The effect restarts each time showError changes, and only the true case acts. Clearing
        // the flag relaunches it as a no-op. Submitting empty text again within the second sets
        // true to true, so the effect does not restart and there is no extra vibration.
        if (showError) {
            vibrationService.vibrate(100)
            delay(1000)
            showError = false
        }
    }

    // The back press, a tap outside and the close icon all call onDismiss; whether the dialog is
    // shown is controlled by the caller.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(8.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .size(29.dp)
                        .align(Alignment.End)
                        .clickable(onClick = onDismiss),
                    tint = Color.Gray
                )

                DialogContent(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    rating = selectedRating,
                    onRatingChanged = {
                        selectedRating = it
                    },
                    feedbackText = feedbackText,
                    onFeedbackChange = { feedbackText = it },
                    onSubmit = {
                        if (feedbackText.isEmpty()) {
                            // The check is isEmpty, so text made only of spaces counts as filled
                            // in and is submitted.
                            showError = true
                        } else {
                            showError = false
                            // The dialog does not close itself after a successful submit; the
                            // caller decides through its own state.
                            onSubmit(selectedRating, feedbackText)
                        }
                    },
                    onDismiss = onDismiss,
                    isChatScreen = isChatScreen,
                    isSuggestion = isSuggestion,
                    isBugReport = isBugReport,
                    showError = showError
                )
            }
        }
    }
}

@Composable
fun DialogContent(
    modifier: Modifier = Modifier,
    rating: Float,
    onRatingChanged: (Float) -> Unit,
    feedbackText: String,
    onFeedbackChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
    isChatScreen: Boolean,
    isSuggestion: Boolean,
    isBugReport: Boolean,
    showError: Boolean
) {
    // The first true flag wins, in the order chat, bug report, suggestion. For example,
    // isChatScreen and isBugReport both true give the chat title.
    val title = when {
        isChatScreen -> "how_is_your_experience_chatting_with_lumi_so_far"
        isBugReport -> "could_you_provide_a_brief_for_the_bug_report"
        isSuggestion -> "give_your_valuable_suggestions_for_us"
        else -> "how_is_your_experience_journaling_with_lumi_so_far"
    }

    Column(
        modifier = modifier
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 13.dp),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(26.dp))

        // Only the bug report and suggestion flags are checked here, so with isChatScreen and
        // isBugReport both true the chat title appears without the star bar.
        if (!isSuggestion && !isBugReport) {
            StarRatingBar(rating = rating, onRatingChanged = onRatingChanged)
            Spacer(modifier = Modifier.height(36.dp))
            Text(
                text = "what_would_you_like_us_to_improve",
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        FeedbackTextField(
            feedbackText = feedbackText,
            onFeedbackChange = onFeedbackChange,
            showError = showError
        )
        Spacer(modifier = Modifier.height(16.dp))
        SubmitButton(feedbackText, rating, onSubmit)
    }
}

@Composable
fun FeedbackTextField(feedbackText: String, onFeedbackChange: (String) -> Unit, showError: Boolean) {
    // Shakes the field horizontally while an error is shown
    val infiniteTransition = rememberInfiniteTransition()
    // While showError is false, the start and target are both 0, so the field stays still. While
    // it is true, the value sweeps from 0 to 10 over 300 ms and jumps back to 0 (Restart). That
    // gives roughly three rightward jolts during the one-second error window.
    val animatedOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = if (showError) 10f else 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 300, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    OutlinedTextField(
        value = feedbackText,
        onValueChange = onFeedbackChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(118.dp)
            .offset(x = animatedOffset.dp),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            focusedBorderColor = if (showError) Color.Red else Color.Black,
            unfocusedBorderColor = if (showError) Color.Red else Color.Black,
            cursorColor = Color.Black,
            focusedLabelColor = Color.Black,
            unfocusedLabelColor = Color.Black
        )
    )
}

@Composable
fun SubmitButton(feedbackText: String, rating: Float, onSubmit: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = onSubmit,
            modifier = Modifier
                .width(100.dp)
                .height(40.dp),
            enabled = rating > 0f,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Black
            )
        ) {
            Text(
                text = "submit",
                color = Color.White,
                fontSize = 14.sp
            )
        }
    }
}

@Composable
fun StarRatingBar(
    starCount: Int = 5,
    rating: Float,
    onRatingChanged: (Float) -> Unit
) {
    val starSize = 24.dp
    // With the default 5 stars the row is 5 × 24 + 4 × 4 = 136 dp wide, centred.
    val starSpacing = 4.dp
    Row(
        modifier = Modifier
            .selectableGroup()
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (i in 1..starCount) {
            // This compares an Int index with the Float rating. A rating of 3f fills stars 1 to 3,
            // and a fractional 3.5f would also fill only 3.
            val isSelected = i <= rating
            Icon(
                imageVector = if (isSelected) Icons.Filled.Star else Icons.Outlined.Star,
                contentDescription = null,
                modifier = Modifier
                    .selectable(
                        selected = isSelected,
                        onClick = { onRatingChanged(i.toFloat()) }
                    )
                    .width(starSize)
                    .height(starSize),
                tint = if (isSelected) Color(0xFFFFC700) else Color.Gray
            )

            // Spacers go only between stars, so n stars get n − 1 gaps and there is no trailing
            // gap.
            if (i < starCount) {
                Spacer(modifier = Modifier.width(starSpacing))
            }
        }
    }
}
