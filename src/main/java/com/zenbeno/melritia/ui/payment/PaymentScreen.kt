/*
 * Shows a back button and title, a selectable list of two plans, a Subscribe button and a status
 * line. The chosen plan, the paying flag and the status message are remembered state, and tapping
 * a plan changes only the choice. Subscribe launches a coroutine in the screen's scope that runs
 * the purchase, then builds and stores a UserSubscription, then navigates or shows the error.
 * isPaying drives the button's loading state from the tap until the coroutine reaches its end.
 */
package com.zenbeno.melritia.ui.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import com.zenbeno.melritia.data.remote.SubscriptionRepository
import com.zenbeno.melritia.models.SubscriptionStatus
import com.zenbeno.melritia.models.SubscriptionType
import com.zenbeno.melritia.models.UserSubscription
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.standin.BillingStandIn
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.darkBeige
import com.zenbeno.melritia.theme.primary
import com.zenbeno.melritia.ui.common.ButtonWithScaleEffectAndLoading
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import org.koin.compose.koinInject
import unnamed.Resource

/**
 * The paid plans and one action to subscribe to the chosen one through billing. A paid purchase is
 * stored as the signed-in user's ACTIVE subscription; then the screen returns to [returnScreen]
 * ("chat": the chat below it on the stack; none: Home).
 */
@Composable
fun PaymentScreen(
    navController: NavController,
    returnScreen: String?,
    subscriptionRepository: SubscriptionRepository = koinInject(),
) {
    // MONTHLY starts selected, so Subscribe works without any tap on a plan.
    var plan by remember { mutableStateOf(SubscriptionType.MONTHLY) }
    var isPaying by remember { mutableStateOf(false) }
    // Null means no status line is shown. Each Subscribe tap clears it before the new attempt.
    var status by remember { mutableStateOf<String?>(null) }
    // The scope is tied to the composition, so leaving the screen cancels the coroutine of an
    // attempt still running.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
            .padding(LocalAppDimens.current.small3),
        verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small3)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Goes back to whatever screen opened this one, without storing anything.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(
                "Subscription",
                color = Color.White,
                fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFonts.interRegular
            )
        }
        // Each pair is a plan and its label. The selected plan gets an appGreen border; the others
        // get a border the same colour as their background, so only the choice shows an outline.
        // Because clickable comes before padding, the padding is inside the click area and the
        // whole card reacts to a tap.
        listOf(SubscriptionType.MONTHLY to "Monthly", SubscriptionType.YEARLY to "Yearly").forEach { (type, name) ->
            Text(
                name,
                color = Color.White,
                fontSize = MaterialTheme.typography.titleMedium.fontSize,
                fontFamily = AppFonts.interRegular,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(primary, RoundedCornerShape(LocalAppDimens.current.small2))
                    .border(
                        LocalAppDimens.current.extraSmall,
                        if (type == plan) appGreen else primary,
                        RoundedCornerShape(LocalAppDimens.current.small2)
                    )
                    .clickable { plan = type }
                    .padding(LocalAppDimens.current.small3)
            )
        }
        // The loading flag comes from isPaying, which is set before the coroutine starts, so the
        // button shows loading from the moment it is tapped.
        ButtonWithScaleEffectAndLoading(
            text = "Subscribe",
            isLoading = isPaying,
            backgroundColor = appGreen,
            onClick = {
                isPaying = true
                status = null
                scope.launch {
                    // The plan's enum name is passed to the purchase. A false result ends the
                    // attempt with a message and stores nothing.
                    if (!BillingStandIn.purchase(plan.name)) {
                        status = "Payment was not completed"
                    } else {
                        // With nobody signed in the repository refuses, and its message is shown.
                        val uid = Firebase.auth.currentUser?.uid.orEmpty()
                        val now = Clock.System.now()
                        // One calendar month or year is added in UTC, so a start on the 15th ends
                        // on the 15th of the next month, or of the next year for YEARLY, at the
                        // same UTC time.
                        val end = now.plus(1, if (plan == SubscriptionType.YEARLY) DateTimeUnit.YEAR else DateTimeUnit.MONTH, TimeZone.UTC)
                        // Sends the whole record with ACTIVE status and cancelAtPeriodEnd false.
                        // lastUpdated is not passed, so it takes its default, a fresh now.
                        val stored = subscriptionRepository.createOrUpdateSubscription(
                            UserSubscription(uid, SubscriptionStatus.ACTIVE, plan, now, end, cancelAtPeriodEnd = false)
                        )
                        // Only Success navigates; any other Resource shows its message instead.
                        if (stored is Resource.Success) {
                            // A returnScreen of "chat" pops back to the chat. Any other value,
                            // null included, navigates to Home, pushing it on top with this screen
                            // still below it.
                            if (returnScreen == "chat") navController.popBackStack()
                            else navController.navigate(NavRoutes.HomeScreen.route)
                        } else {
                            // If the message is null, the status line stays hidden.
                            status = stored.message
                        }
                    }
                    // Reset on every path that returns normally, so after a failed attempt the
                    // button leaves its loading state and can be tapped again.
                    isPaying = false
                }
            }
        )
        // Failures show in darkBeige; nothing renders while status is null.
        status?.let { Text(it, color = darkBeige, fontFamily = AppFonts.interRegular) }
    }
}
