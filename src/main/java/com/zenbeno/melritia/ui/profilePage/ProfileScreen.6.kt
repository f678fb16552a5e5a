package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import com.zenbeno.melritia.models.GoogleUserInfo
import com.zenbeno.melritia.theme.LocalAppDimens
import kotlin.Result
import kotlin.Unit
import unnamed.FeedbackResult
import unnamed.Resource

private fun setProfileScreenUserInfo(state: MutableState<GoogleUserInfo>, info: GoogleUserInfo) {
    state.value = info
}

/**
 * Reading value during composition subscribes that composition to later changes of the state.
 */
private fun readProfileScreenName(state: State<String>): String {
    return state.value
}

private fun readProfileScreenResource(state: State<Resource<Unit>>): Resource<Unit> {
    return state.value
}

private fun readProfileScreenResult(state: State<Result<Unit>>): Result<Unit> {
    return state.value
}

private fun readProfileScreenFeedbackResult(state: State<FeedbackResult<Boolean>>): FeedbackResult<Boolean> {
    return state.value
}

private fun readSubscriptionCardIndex33(state: State<Int>): Int {
    return state.value
}

private fun readSubscriptionCardIndex34(state: State<Int>): Int {
    return state.value
}

/**
 * Icon and label spanning the full width, so a tap anywhere on the row calls onClick.
 */
@Composable
fun ProfileItem(
    icon: Painter,
    text: String,
    contentDescription: String,
    onClick: () -> Unit,
    color: Color = Color.White
) {
    // Remembered so the same interaction source survives recomposition; with indication null,
    // presses show no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        // Clickable row without a ripple indication
        modifier = Modifier.Companion
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            tint = Color(0xFF545454),
            modifier = Modifier.Companion.size(LocalAppDimens.current.medium1)
        )
        Spacer(modifier = Modifier.Companion.width(LocalAppDimens.current.small2))
        Text(
            text = text,
            fontSize = MaterialTheme.typography.titleMedium.fontSize,
            lineHeight = MaterialTheme.typography.titleMedium.fontSize,
            color = color
        )
    }
}
