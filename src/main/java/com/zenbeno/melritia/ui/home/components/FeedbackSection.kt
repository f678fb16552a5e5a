/*
 * Renders a dark rounded card where the user types free-text feedback and sends it through a
 * FeedbackRepository. Three remembered state values (the text, an error flag and an error message)
 * are shared between the text field, the red error line and the send button's click handler. A tap
 * first runs local checks, rejecting blank input and input under four words, and only then
 * launches a coroutine that submits the text. The repository's Boolean result picks between
 * clearing the field with a success toast and showing a failure toast plus an inline error.
 */
package com.zenbeno.melritia.ui.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.zenbeno.melritia.data.remote.FeedbackRepository
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.utils.Toast

import kotlinx.coroutines.launch

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.chatsendicon

import org.jetbrains.compose.resources.painterResource

import org.koin.compose.koinInject

import unnamed.GeneralFeedback

/**
 * The repository defaults to the instance Koin provides, so callers or previews can pass their own
 * implementation instead.
 */
@Composable
fun FeedbackSection(
    modifier: Modifier = Modifier,
    repository: FeedbackRepository = koinInject(),
) {
    // This scope belongs to the composition, so a submission still in flight is cancelled if the
    // section leaves the screen.
    val scope = rememberCoroutineScope()
    // Plain remember keeps these values across recompositions only; they are not saved across
    // configuration changes or process death.
    var feedbackText by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }
    // The message is shown only while isError is true, so an old message can stay stored here
    // while hidden.
    var errorMessage by remember { mutableStateOf("") }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF19191A), RoundedCornerShape(16.dp))
            .padding(LocalAppDimens.current.small2)
    ) {
        Text(
            text = "Feedback directly to US",
            modifier = Modifier.padding(bottom = LocalAppDimens.current.small3),
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineSmall.fontSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.interRegular
        )
        // Feedback input field
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(LocalAppDimens.current.extraSmall)
        ) {
            // Each keystroke clears isError but not errorMessage, so the red line disappears as
            // soon as the user starts correcting the text.
            TextField(
                value = feedbackText,
                onValueChange = {
                    feedbackText = it
                    isError = false
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = LocalAppDimens.current.numberPicker)
                    .padding(LocalAppDimens.current.small1),
                placeholder = {
                    Text(
                        text = "Write your feedback here and tell us what you think... ",
                        color = Color.Black.copy(alpha = 0.5f),
                        fontSize = MaterialTheme.typography.labelLarge.fontSize,
                        fontFamily = AppFonts.interRegular
                    )
                },
                colors = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.White,
                    cursorColor = Color.Black,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent,
                ),
                isError = isError,
                maxLines = 5,
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                )
            )
        }

        // Error message
        if(isError){
            // The same slot shows validation errors and the network failure message, whichever was
            // set last.
            Text(
                text = errorMessage,
                modifier = Modifier.padding(
                    start = LocalAppDimens.current.small1,
                    top = LocalAppDimens.current.extraSmall
                ),
                color = Color.Red,
                fontSize = MaterialTheme.typography.labelMedium.fontSize
            )
        }
        // Send button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = LocalAppDimens.current.small3),
            contentAlignment = Alignment.Center
        ) {
            Button(
                onClick = {
                // Only proceed if the feedbackText is not empty
                if (feedbackText.isBlank()) {
                    // isBlank is true for an empty string and for whitespace only, so "   " is
                    // caught here before any word counting.
                    isError = true
                    errorMessage = "Feedback cannot be empty"
                    return@Button
                }

                // Count the number of words in the feedbackText
                val wordCount = feedbackText.trim().split("\\s+".toRegex()).size
                if (wordCount < 4) {
                    // The text is trimmed first so leading spaces do not produce an empty first
                    // token; for example, "  nice app overall " becomes three tokens after
                    // splitting on whitespace runs and is rejected, while "nice app overall
                    // thanks" passes with four.
                    isError = true
                    errorMessage = "Please provide at least 4 words"
                    return@Button
                }

                // If validations pass, submit the feedback
                scope.launch {
                    // The text is sent as typed, untrimmed, even though trimming was used for the
                    // word count.
                    val generalFeedback = GeneralFeedback(feedback = feedbackText)
                    // submitFeedback suspends, and the button stays enabled meanwhile, so the
                    // field keeps its text until a result arrives.
                    val isSuccess = repository.submitFeedback(generalFeedback)
                    if (isSuccess) {
                        // Show success message to the user
                        Toast.show("Feedback submitted successfully")
                        // After clearing, a further tap without new input fails the blank check
                        // instead of sending again.
                        feedbackText = ""  // Reset the text field
                        isError = false    // Reset error state after success
                    } else {
                        // Show failure message to the user
                        Toast.show("Failed to submit feedback, please try again")
                        // Setting the flag makes the failure visible inline as well as in the
                        // toast, and it stays until the next keystroke clears it.
                        isError = true
                        errorMessage = "Failed to submit feedback, please try again"
                    }
                }
            }
            ,
                modifier = Modifier.padding(horizontal = LocalAppDimens.current.medium1),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = appGreen,
                    contentColor = Color.White
                ),
                shape = RoundedCornerShape(24.dp)
            ) {
                // The icon is the button's only content, so its content description serves as the
                // button's accessible label.
                Icon(
                    painter = painterResource(Res.drawable.chatsendicon),
                    contentDescription = "Send",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
