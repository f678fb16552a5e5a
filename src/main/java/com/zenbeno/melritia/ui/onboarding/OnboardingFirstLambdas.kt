/*
 * Exposes the first onboarding page's visuals, a stress meter animation, a stress progress section
 * and a selection grid image, as lambdas with an AnimatedVisibilityScope receiver. That is the
 * content type AnimatedVisibility takes, so the page can pass these instances straight into its
 * animated sections. Each body ends with an explicit Unit after its content.
 */
package com.zenbeno.melritia.ui.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.selectgrid

// Composable lambdas of the first onboarding page, created once and shared.
internal object OnboardingFirstLambdas {
    /**
     * Each lambda is a field of one object, so every composition reuses the same instance. The
     * AnimatedVisibilityScope receiver is never used.
     */
    internal val stressMeterAnimation: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            StressMeterAnimation()
            Unit
        }

    /**
     * It passes no arguments, so nothing on this page configures the section.
     */
    internal val stressProgressSection: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            StressProgressSection()
            Unit
        }

    /**
     * Only the width is fixed. ContentScale.Fit keeps the grid's aspect ratio, so its height
     * follows from the drawable.
     */
    internal val selectionGridImage: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            Image(
                painter = painterResource(Res.drawable.selectgrid),
                contentDescription = "Selection Grid",
                modifier = Modifier.width(LocalAppDimens.current.stressRR),
                contentScale = ContentScale.Fit
            )
            Unit
        }
}
