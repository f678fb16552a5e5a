package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.theme.LocalAppDimens

// One subscription feature: icon, description and what remains of it.
@Composable
fun SubscriptionFeatureRow(
    icon: Painter,
    description: String,
    remaining: String,
    onActionClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(icon, contentDescription = "Upgrade Icon", modifier = Modifier.size(LocalAppDimens.current.medium1))
        Spacer(Modifier.width(LocalAppDimens.current.small2))
        // Weight 1f gives the text column all width left after the icon and spacer, so a long
        // description wraps inside the row instead of pushing past it.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(0.dp),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Line height equals font size, so wrapped lines sit with no extra leading.
            Text(description, color = Color.Black, fontSize = MaterialTheme.typography.titleMedium.fontSize, lineHeight = MaterialTheme.typography.titleMedium.fontSize)
            // The remaining amount sits under the description in the smaller label size, in grey.
            Text(remaining, color = Color(0xFFB4B4B4), fontSize = MaterialTheme.typography.labelMedium.fontSize, lineHeight = MaterialTheme.typography.labelMedium.fontSize)
        }
    }
}
