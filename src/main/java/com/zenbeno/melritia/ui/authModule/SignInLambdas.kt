/*
 * Supplies the content of the Google sign-in button as one shared lambda with a RowScope receiver,
 * so it can be passed where a button expects its row content. The lambda lays out its own inner
 * Row holding the Google icon, a spacer and a white label. That Row is padded, shrunk to its
 * content width, spaced with SpaceAround and centered vertically.
 */
package com.zenbeno.melritia.ui.authModule

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.painterResource

import com.zenbeno.melritia.theme.LocalAppDimens

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.google_icon

/**
 * Being an object, it creates the lambda once, when first accessed, so recompositions reuse the
 * same instance. Every size in the lambda, padding, icon and gap, is read from LocalAppDimens
 * during composition. A different dimens set in the theme therefore resizes the whole button
 * content.
 */
internal object SignInLambdas {
    // Content of the Google sign-in button
    val googleSignInButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier
                .padding(
                    vertical = LocalAppDimens.current.extraSmall,
                    horizontal = LocalAppDimens.current.small2
                )
                .wrapContentWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description text is what screen readers announce for the icon.
            Image(
                painterResource(Res.drawable.google_icon),
                "Google Sign In",
                modifier = Modifier.size(LocalAppDimens.current.sLogoSize)
            )
            // The gap between icon and label comes from theme dimens so it scales with the other
            // spacing.
            Spacer(Modifier.width(LocalAppDimens.current.small1))
            // Colour is fixed to white instead of coming from the theme, so it does not change
            // with the color scheme; size follows headlineSmall.
            Text(
                "Continue_with Google",
                color = Color.White,
                fontWeight = FontWeight.Medium,
                fontSize = MaterialTheme.typography.headlineSmall.fontSize
            )
        }
    }
}
