package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.primary
import com.zenbeno.melritia.theme.secondary
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.account
import melritia.composeapp.generated.resources.google_favicon

@Composable
fun SignInCard(onClick: () -> Unit) {
    val dimens = LocalAppDimens.current
    val shape = RoundedCornerShape(dimens.small2)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.small2, vertical = 0.dp)
            .clickable { onClick() },
        shape = shape,
        backgroundColor = Color.White,
        elevation = dimens.extraSmall
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(dimens.small2),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.google_favicon),
                contentDescription = null,
                modifier = Modifier.padding(end = dimens.small2).size(dimens.medium2, dimens.medium2),
                tint = Color.Unspecified
            )
            Text(
                text = "Sign in with Google",
                color = secondary,
                modifier = Modifier,
            )
        }
    }
}

/**
 * Shows the signed-in user read-only: name and email appear as given, and the card has no tap
 * handling.
 */
@Composable
fun UserinfoCard(name: String, email: String) {
    val dimens = LocalAppDimens.current
    val shape = RoundedCornerShape(dimens.small2)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.small2, vertical = 0.dp),
        shape = shape,
        backgroundColor = primary,
        elevation = dimens.extraSmall
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(dimens.small2),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(Res.drawable.account),
                contentDescription = "Profile Icon",
                modifier = Modifier.size(dimens.medium1),
                tint = Color.White
            )
            Spacer(Modifier.width(dimens.small2))
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = name,
                    color = Color.White,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    lineHeight = MaterialTheme.typography.titleMedium.fontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // This smaller, grey line sits under the name, and long addresses are cut with an
                // ellipsis.
                Text(
                    text = email,
                    color = Color.LightGray,
                    fontSize = 10.sp,
                    lineHeight = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
