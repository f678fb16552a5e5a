/*
 * Holds the three top-bar icons of the breathing exercise screen, back, music and settings, as
 * composable lambdas a screen can pass into its icon slots. Each draws a drawable resource with a
 * content description for screen readers.
 */
package com.zenbeno.melritia.ui.breathing

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.music
import melritia.composeapp.generated.resources.setting_ic
import melritia.composeapp.generated.resources.top_back

@Suppress("ktlint:standard:function-naming")
internal object BreathingExerciseScreenLambdas {
    /**
     * Back icon. Each icon here is one shared lambda instance held by this object, sized by the
     * current theme's topIcon dimension and tinted white.
     */
    internal val backIcon: @Composable (() -> Unit) =
        @Composable {
            // The tint recolours the whole drawable white, whatever colours the resource itself
            // uses.
            Icon(
                painter = painterResource(Res.drawable.top_back),
                contentDescription = "Back",
                modifier = Modifier.size(LocalAppDimens.current.topIcon),
                tint = Color.White
            )
        }
    /**
     * Music icon, with the same size and tint as the back icon.
     */
    internal val musicIcon: @Composable (() -> Unit) =
        @Composable {
            // Only the drawable and its description differ from the back icon.
            Icon(
                painter = painterResource(Res.drawable.music),
                contentDescription = "Music",
                modifier = Modifier.size(LocalAppDimens.current.topIcon),
                tint = Color.White
            )
        }
    /**
     * Settings icon, with the same size and tint as the other two.
     */
    internal val settingsIcon: @Composable (() -> Unit) =
        @Composable {
            // Being white, none of these icons would show on a white background.
            Icon(
                painter = painterResource(Res.drawable.setting_ic),
                contentDescription = "Settings",
                modifier = Modifier.size(LocalAppDimens.current.topIcon),
                tint = Color.White
            )
        }
}
