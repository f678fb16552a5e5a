package com.zenbeno.melritia.ui.insights

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import org.jetbrains.compose.resources.painterResource

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.back_icon

/**
 * White back icon.
 */
internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(resource = Res.drawable.back_icon),
        contentDescription = "Back",
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}

/**
 * Button label for opening an existing chat.
 */
internal val goToChatButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Go to this chat",
        color = Color.Black,
        modifier = Modifier.padding(vertical = 4.dp)
    )
}

/**
 * Button label for starting a new chat.
 */
internal val startChattingButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Start chatting",
        color = Color.Black,
        modifier = Modifier.padding(vertical = 4.dp)
    )
}
