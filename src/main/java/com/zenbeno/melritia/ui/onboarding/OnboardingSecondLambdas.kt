/*
 * Supplies the second onboarding page's content as shared lambdas with an AnimatedVisibilityScope
 * receiver, ready for AnimatedVisibility slots. They are the breathing circle animation, a sound
 * grid image, a water bubble GIF and two white headings. The images size themselves from
 * LocalAppDimens when composed, and the headings take their size from MaterialTheme's
 * displaySmall, so both follow the active theme. The breathing heading is an annotated string of
 * two spans, while the sounds heading is a plain styled Text.
 */
package com.zenbeno.melritia.ui.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.common.GifImage
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.gridsounds

// Composable lambdas of the second onboarding page, created once and shared.
internal object OnboardingSecondLambdas {
    /**
     * As on the first page, each lambda is one shared instance that ignores its
     * AnimatedVisibilityScope. Dimensions come from localAppDimens when the lambda composes.
     */
    internal val breathingCircleAnimation: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            BreathingCircleAnimation()
            Unit
        }

    /**
     * Padding comes after size, so it shrinks the fixed box rather than growing it. With soundGrid
     * 200.dp and small3 8.dp, the grid draws within 184.dp by 184.dp.
     */
    internal val soundGridImage: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            Image(
                painter = painterResource(Res.drawable.gridsounds),
                contentDescription = "Sound Grid",
                modifier = Modifier
                    .size(LocalAppDimens.current.soundGrid)
                    .padding(LocalAppDimens.current.small3),
                contentScale = ContentScale.Fit
            )
            Unit
        }

    /**
     * The GIF is named by a plain string, so a renamed asset is not caught at build time, unlike
     * the Res.drawable references.
     */
    internal val waterBubbleGif: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            GifImage(
                "water_bubble",
                Modifier.size(LocalAppDimens.current.stressRC),
                null
            )
            Unit
        }

    /**
     * One Text built from an AnnotatedString keeps both weights in a single paragraph, and the
     * line break comes from the newline in the first span rather than from layout. Neither span
     * sets alignment, so both lines use Text's default start alignment.
     */
    internal val breathingExerciseHeading: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            Text(
                text = buildAnnotatedString {
                    // Both spans share one size, colour and family and differ only in weight. The
                    // trailing newline puts the bold phrase on its own line.
                    withStyle(
                        style = SpanStyle(
                            fontSize = MaterialTheme.typography.displaySmall.fontSize,
                            fontWeight = FontWeight.Medium,
                            color = Color.White,
                            fontFamily = AppFonts.interRegular,
                        )
                    ) { append("Relieve your stress with\n") }
                    // Appended after the newline, so "BREATHING EXERCISE" starts the second line
                    // in bold; on a narrow width it can still wrap onto further lines.
                    withStyle(
                        style = SpanStyle(
                            fontSize = MaterialTheme.typography.displaySmall.fontSize,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            fontFamily = AppFonts.interRegular
                        )
                    ) { append("BREATHING EXERCISE") }
                }
            )
            Unit
        }

    /**
     * The size comes from the theme's displaySmall, the same size breathingExerciseHeading uses.
     */
    internal val soothingSoundsHeading: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
            Text(
                "Soothing Sounds",
                color = Color.White,
                fontSize = MaterialTheme.typography.displaySmall.fontSize,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFonts.interRegular
            )
            Unit
        }
}
