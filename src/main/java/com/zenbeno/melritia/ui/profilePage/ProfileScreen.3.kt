package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.theme.LocalAppDimens
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.library

// Subscription card: shows the current plan, the remaining daily allowances and the upgrade action.
@Composable
fun SubscriptionCard(
    onWatchAdClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    planName : String,
    upgradePlan : String,
    userPreferencesViewModel: UserPreferencesViewModel,
) {
    // Both counts read 0 until their flows first emit, so the first frame can show the full
    // allowance.
    val chatCount by userPreferencesViewModel.chatCount.collectAsState(0)
    val journalCount by userPreferencesViewModel.journalCount.collectAsState(0)


    val maxChatsPerDay = 15
    // Clamped so the count never goes negative when chatCount goes past the limit. For example, 4
    // chats leaves 11, while 18 chats gives 15 - 18 = -3, shown as 0.
    val remainingChatsPerDay = (maxChatsPerDay - chatCount).coerceAtLeast(0)

    val creationFailed = remember { mutableStateOf(false) }

    // The card keeps its size on recomposition. Only the text and clickability change with
    // planName and upgradePlan.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalAppDimens.current.small2),
        shape = RoundedCornerShape(LocalAppDimens.current.small2),
        backgroundColor = Color.White,
        elevation = LocalAppDimens.current.extraSmall,
    ) {
        Column(
            modifier = Modifier.padding(LocalAppDimens.current.small2),
            verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small3)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "current_plan",
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    color = Color(0xFF8C8C8C),
                    modifier = Modifier
                        .padding(start = LocalAppDimens.current.extraSmall)
                )
                Spacer(modifier = Modifier.width(LocalAppDimens.current.small1))
                // The background is drawn before the padding, so the black badge stretches
                // sideways around the plan name but adds no vertical space.
                Box(
                    modifier = Modifier
                        .background(
                            color = Color.Black,
                            shape = RoundedCornerShape(LocalAppDimens.current.small1)
                        )
                        .padding(
                            horizontal = LocalAppDimens.current.small1,
                            vertical = 0.dp)
                ) {
                    Text(
                        text = planName,
                        fontSize = MaterialTheme.typography.labelSmall.fontSize,
                        color = Color.White
                    )
                }
            }

            // Both feature rows call onWatchAdClick, so tapping either one starts the same action.
            SubscriptionFeatureRow(
                painter = painterResource(Res.drawable.library),
                title = "chats_remaining_per_day",
                subtitle = "chats_remaining_per_day",
                onClick = onWatchAdClick

            )
            SubscriptionFeatureRow(
                painter = painterResource(Res.drawable.library),
                title = "limited_journalling",
                subtitle = "unlimited_journals_per_day",
                onClick = onWatchAdClick
            )

            // The clickable modifier comes before the padding, so the vertical padding is part of
            // the touch area.
            Row(modifier = Modifier
                .fillMaxWidth()
                .then(if (upgradePlan!= "You are a Premium User") {
                    Modifier.clickable { onUpgradeClick() }
                } else Modifier)
                .padding(vertical = LocalAppDimens.current.small1),
                verticalAlignment = Alignment.CenterVertically,
            ){
                val iconState = painterResource(Res.drawable.library)
                Image(
                    painter = iconState,
                    contentDescription = "Upgrade Icon",
                    modifier = Modifier.size(LocalAppDimens.current.medium1),
                    colorFilter = null
                )
                Spacer(Modifier.width(LocalAppDimens.current.small2))

                androidx.compose.material.Text(
                    text = upgradePlan,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    color = Color.Black
                )
            }
        }
    }
}
