package com.zenbeno.melritia.ui.conversations

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.zenbeno.melritia.theme.LocalAppDimens

import org.jetbrains.compose.resources.painterResource

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.back_icon

/**
 * Back button icon tinted by navigation state.
 *
 * Shown gray while navigating back, white otherwise.
 */
@Composable
internal fun BackButtonIcon(isNavigatingBack: MutableState<Boolean>) {
    // Reading isNavigatingBack.value here recomposes the icon when the flag changes; only the tint
    // changes, and clicks are not blocked.
    Icon(
        painter = painterResource(Res.drawable.back_icon),
        contentDescription = "Back",
        modifier = Modifier.size(LocalAppDimens.current.topIcon), // Back button size from app dimens
        tint = when {
            isNavigatingBack.value -> Color.Gray     // Disabled state
            else -> Color.White  // Normal state
        }
    )
}
