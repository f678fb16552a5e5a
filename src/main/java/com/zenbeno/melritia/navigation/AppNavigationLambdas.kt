/*
 * Holds two composable lambdas shared by the navigation code: a plus icon for starting a new chat
 * and a black "Go Back" text label for a row-scoped slot such as a button. Both are created once,
 * when the object is first used. Only their bodies read composition locals, so the theme in effect
 * where they run applies.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.plus

object AppNavigationLambdas {
    /**
     * Held as a single shared lambda so every use gets the same instance. The icon size is read
     * from LocalAppDimens wherever the lambda is composed.
     */
    internal val newChatIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.plus),
            contentDescription = "Chat",
            modifier = Modifier.size(LocalAppDimens.current.topLogo)
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed as content to a slot that lays its children
     * out in a row.
     */
    internal val goBackButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "Go Back",
            color = Color.Black
        )
    }
}
