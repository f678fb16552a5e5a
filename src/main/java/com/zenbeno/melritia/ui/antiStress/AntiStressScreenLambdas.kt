/*
 * Provides the anti-stress screen's logo as one shared composable lambda that draws the
 * destress_logo drawable with "logo" as its content description, sized square to the theme's
 * topLogo dimension.
 */
package com.zenbeno.melritia.ui.antiStress

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.painterResource

import com.zenbeno.melritia.theme.LocalAppDimens

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo

internal object AntiStressScreenLambdas {
    /**
     * Kept in an object so one lambda instance is reused across recompositions; logo size follows
     * the current theme dimens.
     */
    val logoImage: @Composable () -> Unit = {
        Image(
            painterResource(Res.drawable.destress_logo),
            "logo",
            modifier = Modifier.size(LocalAppDimens.current.topLogo)
        )
    }
}
