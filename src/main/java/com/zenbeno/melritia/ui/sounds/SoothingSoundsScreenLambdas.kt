/*
 * Holds two composable lambdas for top icon slots. Both size themselves from
 * LocalAppDimens.current.topIcon.
 */
package com.zenbeno.melritia.ui.sounds

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.top_back

/**
 * Reads LocalAppDimens when invoked, so it must run inside composition.
 */
internal val backIcon: @Composable () -> Unit = @Composable {
    // Draws the top_back drawable tinted white, with the "Back" description for accessibility.
    Icon(
        painter = painterResource(Res.drawable.top_back),
        contentDescription = "Back",
        modifier = Modifier.size(LocalAppDimens.current.topIcon),
        tint = Color.White
    )
}

internal val profileIcon: @Composable () -> Unit = @Composable {
    // Transparent tint keeps the icon's size but draws nothing visible.
    Icon(
        imageVector = Icons.Default.Person,
        contentDescription = "Profile",
        modifier = Modifier.size(LocalAppDimens.current.topIcon),
        tint = Color.Transparent
    )
}
