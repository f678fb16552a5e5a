/*
 * Builds the profile screen: a header row, then either the signed-in user's card or a sign-in
 * prompt, a support section and account actions, plus a subscription card and its feature rows.
 * ProfileScreen first reads the Firebase current user, then turns view model flows (stored ID
 * token, sign-out state, delete result, feedback result) into local Compose state through
 * LaunchedEffect blocks that show toasts, reset a shared isLoading flag and navigate. The user
 * info comes from decoding the stored ID token, and whether it has an email decides which card
 * shows and whether the account actions appear. Section callbacks log an analytics event, then
 * open a feedback dialog, a URL or an email, or call the sign-in view model. The smaller
 * composables take their text and callbacks as parameters; only SubscriptionCard reads a view
 * model itself.
 */
package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.zenbeno.melritia.constants.privacyPolicyUrl
import com.zenbeno.melritia.constants.supportEmail
import com.zenbeno.melritia.constants.supportSubject
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.models.GoogleUserInfo
import com.zenbeno.melritia.models.GoogleUserInfoExtractor
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.service.UrlHandler
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.Grey
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.primary
import com.zenbeno.melritia.theme.secondary
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.ui.authModule.SignInViewModel
import com.zenbeno.melritia.ui.itemLayouts.feedback.FeedbackDialog
import com.zenbeno.melritia.ui.itemLayouts.feedback.viewmodel.FeedbackViewModel
import com.zenbeno.melritia.utils.Toast
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.account
import melritia.composeapp.generated.resources.bug
import melritia.composeapp.generated.resources.contactUs
import melritia.composeapp.generated.resources.delete
import melritia.composeapp.generated.resources.google_favicon
import melritia.composeapp.generated.resources.library
import melritia.composeapp.generated.resources.log_out
import melritia.composeapp.generated.resources.privacy
import melritia.composeapp.generated.resources.suggestions
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.mp.KoinPlatform
import unnamed.Feedback
import unnamed.FeedbackResult
import unnamed.Resource

/**
 * Default arguments resolve each view model through Koin, so a caller normally passes only the
 * NavController; a caller can also pass its own instances in place of the injected ones.
 */
@Composable
fun ProfileScreen(
    navController: NavController,
    signInViewModel: SignInViewModel = koinViewModel(),
    userPreferencesViewModel: UserPreferencesViewModel = koinViewModel(),
    feedbackViewModel: FeedbackViewModel = koinViewModel(),
    analyticsViewModel: AnalyticsViewModel = koinViewModel()
) {
    // The two dialog flags and isLoading are local UI state. Click handlers set isLoading, and the
    // result effects below clear it. While isLoading is true, everything below the header is
    // replaced by a spinner.
    var showSuggestionDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    // Holds the decoded token claims. It stays null until decoding succeeds, which keeps the
    // sign-in card shown and the account actions hidden.
    var userInfo = remember { mutableStateOf<GoogleUserInfo?>(null) }
    // Above the signed-out return below: deleting signs the user out until the anonymous sign-in
    // that follows, and this effect must still see the result.
    val deleteAccountResult by signInViewModel.deleteAccountResult.collectAsState()
    // Restarts whenever the delete result changes; a null value, before any delete is attempted,
    // does nothing.
    LaunchedEffect(deleteAccountResult) {
        deleteAccountResult?.let { result ->
            if (result.isSuccess) {
                Toast.show("account_deleted_successfully")
                // If the sign-in route is already on the back stack, it and every entry above it
                // are popped before a fresh one is pushed, leaving a single sign-in screen; if it
                // is absent, nothing is popped.
                navController.navigate(NavRoutes.SignInScreen.route) {
                    popUpTo(NavRoutes.SignInScreen.route) { inclusive = true }
                }
            } else {
                // Only the failure path clears the spinner here; on success the screen is left
                // through navigation instead.
                isLoading = false
                Toast.show("Error: ${result.exceptionOrNull()?.message}")
            }
        }
    }
        val auth = remember { Firebase.auth }
        val currentUser = auth.currentUser
        // With no Firebase user the composable returns here, so nothing below is composed: no
        // analytics event, no token decoding, no UI. The uid is written into every feedback
        // submission made from this screen.
        val uid = currentUser?.uid ?: return  // Handle null case early


    // The given initial value is used until the preferences flow emits; each new token value
    // restarts the decoding effect below.
    val userIdToken by userPreferencesViewModel.userIdToken.collectAsState("")
    val signOutResult by signInViewModel.signOutState.collectAsState()
    val feedbackSubmissionResult by feedbackViewModel.feedbackSubmissionResult.collectAsState()
    // Fetched once from the Koin container and kept across recompositions; it serves the privacy
    // policy link and the support email action.
    val urlHandler: UrlHandler = remember { KoinPlatform.getKoin().get<UrlHandler>() }


    // Keyed on Unit, so the event is logged once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        analyticsViewModel.logEvent(
            eventName = "ProfileScreenViewed",
        )
    }
    // Keyed on the token, so a changed token decodes again and may replace the shown name and
    // email.
    LaunchedEffect(userIdToken) {
        userIdToken?.let {
            try {
                val extractor = GoogleUserInfoExtractor()
                val extractedUserInfo = extractor.extractUserInfo(it)
                // Writing the state triggers recomposition, which switches the header to
                // UserinfoCard and shows the account actions when the result carries an email.
                userInfo.value = extractedUserInfo
            } catch (e: Exception) {
                // An unreadable token leaves the user info unset
            }
        }
    }
    LaunchedEffect(feedbackSubmissionResult) {
        // Maps Loading, Success and Failure onto the shared flags; any other value leaves them
        // untouched.
        when (feedbackSubmissionResult) {
            is FeedbackResult.Loading -> {
            isLoading = true}
            is FeedbackResult.Success -> {
                // One result stream serves both dialogs, so both flags are reset; only the one
                // that was open was true.
                showSuggestionDialog = false
                showReportDialog = false
                isLoading = false
                Toast.show("we_got_your_feedback")
                // LaunchedEffect restarts only when its key changes, so the stored result is
                // handed back to the view model to clear after the toast.
                feedbackViewModel.clearFeedbackSubmissionResult()
            }
            is FeedbackResult.Failure -> {
                // The explicit cast is needed because a delegated property cannot be smart-cast
                // inside when. The dialog flags stay true here, so the open dialog is composed
                // again once the spinner goes away.
                Toast.show("Error: ${(feedbackSubmissionResult as FeedbackResult.Failure).exception.message}")
                isLoading = false
            }
            else -> {}
        }
    }


    LaunchedEffect(signOutResult) {
        // Success and Error both end on the sign-in screen and differ only in the toast text; any
        // other state is ignored.
        when (signOutResult) {
            is Resource.Success -> {
                isLoading = false
                Toast.show("log_out_successful")
                // Unlike the other sign-in navigations in this screen, this one has no popUpTo, so
                // the current back stack is kept beneath the new entry.
                navController.navigate(NavRoutes.SignInScreen.route)
            }

            is Resource.Error -> {
                isLoading = false
                Toast.show("log_out_error")
                navController.navigate(NavRoutes.SignInScreen.route)
            }
            else -> {}
        }
    }

    val (premiumPlanTitle, premiumPlanMessage) = "premium_plan" to "you_are_a_premium_user"

    Scaffold(
        backgroundColor = Color.Black
    ) { paddingValues ->
        val currentTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // padding(paddingValues) comes before verticalScroll, so the Scaffold insets sit outside
        // the scrolling area, while the second padding comes after it and scrolls along with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(
                    vertical = LocalAppDimens.current.small3,
                    horizontal = LocalAppDimens.current.small3
                )
        ) {
            // Top App Bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = LocalAppDimens.current.small3),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // When Home is on the back stack, popUpTo Home inclusive pops it and everything
                // above it, this screen included, then pushes a fresh Home, so Back does not
                // return here.
                IconButton(onClick = {
                    navController.navigate(NavRoutes.HomeScreen.route) {
                        popUpTo(NavRoutes.HomeScreen.route) { inclusive = true }
                    }
                }) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Text(
                    "Profile",
                    color = Color.White,
                    fontSize = MaterialTheme.typography.headlineMedium.fontSize,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.interRegular
                )

                IconButton(onClick = {}) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = "More",
                        tint = Color.White
                    )
                }
            }

            // The spinner replaces the dialogs, cards and sections, while the header row above
            // stays on screen and its back button stays usable during a request.
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                if (showReportDialog) {
                    // currentTime is read when the Scaffold content composes, so the sent
                    // timestamp is the one from the last recomposition before submit, formatted by
                    // LocalDateTime.toString(). The dialog's first callback argument is ignored;
                    // only the feedback text is used.
                    FeedbackDialog(
                        onDismiss = { showReportDialog = false },
                        onSubmit = { _, feedback ->
                            isLoading = true
                            feedbackViewModel.submitBugReport(
                                Feedback(feedback, 0f, currentTime.toString(), uid, "BugReport")
                            )
                        },
                        isBugReport = true
                    )
                }

                if (showSuggestionDialog) {
                    // Same flow as the bug report dialog, but the Feedback is tagged as a
                    // suggestion and sent through submitSuggestion.
                    FeedbackDialog(
                        onDismiss = { showSuggestionDialog = false },
                        onSubmit = { _, feedback ->
                            isLoading = true
                            feedbackViewModel.submitSuggestion(
                                Feedback(feedback, 0f, currentTime.toString(), uid, "Suggestion")
                            )
                        },
                        isSuggestion = true
                    )
                }
                // The email, not the name, decides which card shows. A missing name falls back to
                // a fixed placeholder, and toString() on the email runs only after the email is
                // known to be non-null.
                if (userInfo.value?.email != null) {
                    UserinfoCard(
                        name = userInfo.value?.name ?: "default_name",
                        email = userInfo.value?.email.toString(),
                    )
                } else {
                    // The click logs its analytics event first, then opens the sign-in screen with
                    // the same single-entry back stack rule used after account deletion.
                    SignInCard(
                        onClick = {
                            analyticsViewModel.logEvent(
                                eventName = "LoginButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            navController.navigate(NavRoutes.SignInScreen.route) {
                                popUpTo(NavRoutes.SignInScreen.route) {
                                    inclusive = true
                                }
                            }
                        }
                    )
                }

                Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

                    // Support Section
                    SupportSection(
                        onReportBug = {
                            analyticsViewModel.logEvent(
                                eventName = "ReportBugButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            showReportDialog = true
                        },
                        onGiveSuggestions = {
                            analyticsViewModel.logEvent(
                                eventName = "GiveSuggestionButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            showSuggestionDialog = true
                        },
                        onPrivacyPolicy = {
                            analyticsViewModel.logEvent(
                                eventName = "PrivacyPolicyButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            urlHandler.openUrl(
                                privacyPolicyUrl
                            )
                        },

                        onContactUs = {
                            analyticsViewModel.logEvent(
                                eventName = "ContactUsButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            urlHandler.sendEmail(supportEmail, supportSubject)
                        }

                    )

                    Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

                    // Account Actions Section
                    if (userInfo.value?.email != null) {
                        // Shown under the same email condition as UserinfoCard, so a Firebase user
                        // whose token did not decode to an email sees only the support section.
                        // Delete only shows the spinner and starts the request; leaving the screen
                        // waits for deleteAccountResult in the effect at the top, which also
                        // clears the spinner on failure.
                        AccountActions(
                            onLogOut = {
                                analyticsViewModel.logEvent(
                                    eventName = "LogOutButtonClicked",
                                    params = mapOf("screenName" to "ProfileScreen")
                                )
                                isLoading = true
                                signInViewModel.signOut()
                                navController.navigate(NavRoutes.SignInScreen.route) {
                                    // This navigation runs as soon as signOut() is called and does
                                    // not wait for signOutState; the toast and its own navigation
                                    // come from the signOutResult effect when the state arrives.
                                    popUpTo(NavRoutes.SignInScreen.route) {
                                        inclusive = true
                                    }
                                }
                            },
                            onDeleteAccount = {
                                analyticsViewModel.logEvent(
                                    eventName = "DeleteAccountButtonClicked",
                                    params = mapOf("screenName" to "ProfileScreen")
                                )
                                isLoading = true
                                signInViewModel.deleteAccount()
                            }
                        )
                    }
                }
            }
        }
    }

/**
 * The whole card is the tap target and runs onClick. Tint Color.Unspecified draws the icon in its
 * own colours, and the null contentDescription leaves the text beside it to describe the action.
 */
@Composable
fun SignInCard(onClick: () -> Unit) {
    val dimens = LocalAppDimens.current
    val shape = RoundedCornerShape(dimens.small2)
    // padding comes before clickable, so the outer horizontal padding is not part of the tappable
    // area.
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
 * Shows a name and an email on one line each with an ellipsis, so long values cannot grow the
 * card; lineHeight equal to fontSize keeps the two lines tight.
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

// Subscription card: shows the current plan, the remaining daily allowances and the upgrade action.
@Composable
fun SubscriptionCard(
    onWatchAdClick: () -> Unit = {},
    onUpgradeClick: () -> Unit = {},
    planName : String,
    upgradePlan : String,
    userPreferencesViewModel: UserPreferencesViewModel,
) {
    // Both counters read 0 until the preferences flows emit.
    val chatCount by userPreferencesViewModel.chatCount.collectAsState(0)
    val journalCount by userPreferencesViewModel.journalCount.collectAsState(0)


    val maxChatsPerDay = 15
    // Never negative: with chatCount 4 this is 15 - 4 = 11, and with chatCount 18 the raw 15 - 18
    // = -3 is coerced to 0.
    val remainingChatsPerDay = (maxChatsPerDay - chatCount).coerceAtLeast(0)

    val creationFailed = remember { mutableStateOf(false) }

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
                // background is applied before padding, so the black rounded shape also covers the
                // padded area around the plan name.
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

            SubscriptionFeatureRow(
                icon = painterResource(Res.drawable.library),
                description = "chats_remaining_per_day",
                remaining = "chats_remaining_per_day",
                onActionClick = onWatchAdClick

            )
            SubscriptionFeatureRow(
                icon = painterResource(Res.drawable.library),
                description = "limited_journalling",
                remaining = "unlimited_journals_per_day",
                onActionClick = onWatchAdClick
            )

            // The row responds to taps only when upgradePlan differs from that exact,
            // case-sensitive text. clickable comes before padding, so the vertical padding is part
            // of the tappable area.
            Row(modifier = Modifier
                .fillMaxWidth()
                .then(if (upgradePlan!= "You are a Premium User") {
                    Modifier.clickable { onUpgradeClick() }
                } else Modifier)
                .padding(vertical = LocalAppDimens.current.small1),
                verticalAlignment = Alignment.CenterVertically,
            ){
                val iconState = painterResource(Res.drawable.library)
                // A null colorFilter draws the painter with its own colours.
                Image(
                    painter = iconState,
                    contentDescription = "Upgrade Icon",
                    modifier = Modifier.size(LocalAppDimens.current.medium1),
                    colorFilter = null
                )
                Spacer(Modifier.width(LocalAppDimens.current.small2))

                Text(
                    text = upgradePlan,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    color = Color.Black
                )
            }
        }
    }
}

// One subscription feature: icon, description and what remains of it.
@Composable
fun SubscriptionFeatureRow(
    icon: Painter,
    description: String,
    remaining: String,
    onActionClick: () -> Unit,
) {
    // Lays out one feature as an icon beside two stacked lines of text.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(icon, contentDescription = "Upgrade Icon", modifier = Modifier.size(LocalAppDimens.current.medium1))
        Spacer(Modifier.width(LocalAppDimens.current.small2))
        // weight(1f) gives the text column all the width left after the icon and spacer.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(0.dp),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(description, color = Color.Black, fontSize = MaterialTheme.typography.titleMedium.fontSize, lineHeight = MaterialTheme.typography.titleMedium.fontSize)
            // The remaining line is drawn smaller and lighter than the description above it.
            Text(remaining, color = Color(0xFFB4B4B4), fontSize = MaterialTheme.typography.labelMedium.fontSize, lineHeight = MaterialTheme.typography.labelMedium.fontSize)
        }
    }
}

/**
 * Lists four items in a fixed order. Each callback goes to ProfileItem unchanged, so the whole row
 * of each item is its tap target.
 */
@Composable
fun SupportSection(
    onReportBug: () -> Unit,
    onGiveSuggestions: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onContactUs: () -> Unit
) {
    Card(
        backgroundColor = primary, elevation = LocalAppDimens.current.extraSmall,
        shape = RoundedCornerShape(LocalAppDimens.current.small2),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalAppDimens.current.small2)
    ) {

        // spacedBy puts the same gap between the header text and each item.
        Column(
            modifier = Modifier.padding(LocalAppDimens.current.small2),
            verticalArrangement = Arrangement.spacedBy(LocalAppDimens.current.small3),
            horizontalAlignment = Alignment.Start
           ) {
            Text(
                modifier = Modifier.padding(start = LocalAppDimens.current.extraSmall),
                text = "support",
                color = Color(0xFF8C8C8C),
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            )

            ProfileItem(
                painterResource(Res.drawable.bug),
                "report a bug",
                "Report Bug Icon",
                onReportBug
            )
            ProfileItem(
                painterResource(Res.drawable.suggestions),
                "give suggestions",
                "Give Suggestions Icon",
                onGiveSuggestions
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

/**
 * Holds the log-out and delete items. Only the delete item overrides ProfileItem's default white
 * text, using red; both callbacks are wrapped in lambdas that just invoke them.
 */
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
            ProfileItem(
                painterResource(Res.drawable.delete),
                "delete account",
                "Delete Account Icon",
                { onDeleteAccount() },
                Color.Red
            )

        }
    }
}

/**
 * The icon is always tinted Grey; color changes only the text.
 */
@Composable
fun ProfileItem(
    icon: Painter,
    text: String,
    contentDescription: String,
    onClick: () -> Unit,
    color: Color = Color.White
) {
    // Remembered so the clickable keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Because the row fills the width, a tap anywhere across it runs onClick, not only a tap on
    // the icon or the text.
    Row(
        // Clickable row without a ripple indication
        modifier = Modifier
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            tint = Grey,
            modifier = Modifier.size(LocalAppDimens.current.medium1)
        )
        Spacer(modifier = Modifier.width(LocalAppDimens.current.small2))
        Text(
            text = text,
            fontSize = MaterialTheme.typography.titleMedium.fontSize,
            lineHeight = MaterialTheme.typography.titleMedium.fontSize,
            color = color
        )
    }
}
