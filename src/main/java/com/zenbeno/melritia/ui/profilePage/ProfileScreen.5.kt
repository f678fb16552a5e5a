package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.primary
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.contactUs
import melritia.composeapp.generated.resources.log_out
import melritia.composeapp.generated.resources.privacy

/**
 * Both sections are emitted straight into the caller's layout, so how they stack and how far apart
 * they sit depends on that parent.
 */
@Composable
fun ProfileScreen(
) {
    // Support
    SupportSection(
        onReportBug = {},
        onGiveSuggestions = {},
        onPrivacyPolicy = {},
        onContactUs = {}
    )

    // Actions
    AccountActions(
        onLogOut = {},
        onDeleteAccount = {}
    )
}

@Composable
fun SupportSection(
    onReportBug: () -> Unit,
    onGiveSuggestions: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onContactUs: () -> Unit
) {
    // Horizontal padding comes after fillMaxWidth, so the card spans the width minus small2 on
    // each side. AccountActions uses the same values so both cards line up.
    Card(
        backgroundColor = primary, elevation = LocalAppDimens.current.extraSmall,
        shape = RoundedCornerShape(LocalAppDimens.current.small2),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalAppDimens.current.small2)
    ) {

        // Inner padding equals the corner radius (small2), which keeps the rows clear of the
        // rounded corners.
        Column(
            modifier = Modifier.padding(LocalAppDimens.current.small2),
            verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small3),
            horizontalAlignment = Alignment.Start
           ) {
            // The extra start inset of extraSmall shifts only the header relative to the rows
            // below it. Its grey is a fixed colour, so it does not follow the theme.
            Text(
                modifier = Modifier.padding(start = LocalAppDimens.current.extraSmall),
                text = "support",
                color = Color(0xFF8C8C8C),
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            )

            ProfileItem(
                painterResource(Res.drawable.privacy),
                "privacy policy terms and conditions",
                "Privacy Policy Icon",
                onPrivacyPolicy
            )
            ProfileItem(
                painterResource(Res.drawable.contactUs),
                "contact us",
                "Contact Us Icon",
                onContactUs
            )
        }
    }
}

@Composable
fun AccountActions(
    onLogOut: () -> Unit,
    onDeleteAccount: () -> Unit
) {
    Card(
        backgroundColor = primary, elevation = LocalAppDimens.current.extraSmall,
        shape = RoundedCornerShape(LocalAppDimens.current.small2),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalAppDimens.current.small2)
    ) {

        Column(
            modifier = Modifier.padding(LocalAppDimens.current.small2),
            verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small3),
            horizontalAlignment = Alignment.Start
           ) {
            ProfileItem(
                painterResource(Res.drawable.log_out),
                "log out",
                "Log Out Icon",
                { onLogOut() }
            )

        }
    }
}
