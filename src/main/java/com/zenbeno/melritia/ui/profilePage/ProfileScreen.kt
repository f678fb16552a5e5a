package com.zenbeno.melritia.ui.profilePage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.models.GoogleUserInfo
import com.zenbeno.melritia.models.GoogleUserInfoExtractor
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.service.UrlHandler
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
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
import org.koin.compose.viewmodel.koinViewModel
import org.koin.mp.KoinPlatform
import unnamed.Feedback
import unnamed.FeedbackResult
import unnamed.Resource

@Composable
fun ProfileScreen(
    navController: NavController,
    signInViewModel: SignInViewModel = koinViewModel(),
    userPreferencesViewModel: UserPreferencesViewModel = koinViewModel(),
    feedbackViewModel: FeedbackViewModel = koinViewModel(),
    analyticsViewModel: AnalyticsViewModel = koinViewModel()
) {
    var showSuggestionDialog by remember { mutableStateOf(false) }
    var showReportDialog by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    // This is held as a State object rather than delegated, so reads and writes go through .value.
    var userInfo = remember { mutableStateOf<GoogleUserInfo?>(null) }
        val auth = remember { Firebase.auth }
        val currentUser = auth.currentUser
        // With no signed-in user the composable returns before anything is drawn, so the screen
        // stays blank and none of the effects below are registered. Past this point uid is
        // non-null, and both feedback submissions use it.
        val uid = currentUser?.uid ?: return  // Handle null case early


    // The initial "" is what the effect below sees first, before the stored token is emitted.
    // Anything the extractor throws for it is caught there.
    val userIdToken by userPreferencesViewModel.userIdToken.collectAsState("")
    val signOutResult by signInViewModel.signOutState.collectAsState()
    val deleteAccountResult by signInViewModel.deleteAccountResult.collectAsState()
    val feedbackSubmissionResult by feedbackViewModel.feedbackSubmissionResult.collectAsState()
    // The UrlHandler is resolved from Koin once and kept across recompositions.
    val urlHandler: UrlHandler = remember { KoinPlatform.getKoin().get<UrlHandler>() }


    // The Unit key logs once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        analyticsViewModel.logEvent(
            eventName = "ProfileScreenViewed",
        )
    }
    // Keyed on the token, so a new token is decoded again. A failed decode leaves the previous
    // userInfo in place rather than clearing it.
    LaunchedEffect(userIdToken) {
        userIdToken?.let {
            try {
                val extractor = GoogleUserInfoExtractor()
                val extractedUserInfo = extractor.extractUserInfo(it)
                userInfo.value = extractedUserInfo
            } catch (e: Exception) {
                // An unreadable token leaves the user info unset
            }
        }
    }
    LaunchedEffect(feedbackSubmissionResult) {
        when (feedbackSubmissionResult) {
            is FeedbackResult.Loading -> {
            isLoading = true}
            is FeedbackResult.Success -> {
                // Both flags are cleared because either dialog may have sent the feedback.
                // Clearing the result afterwards lets the next submission's Success count as a
                // fresh key for this effect.
                showSuggestionDialog = false
                showReportDialog = false
                isLoading = false
                Toast.show("we_got_your_feedback")
                feedbackViewModel.clearFeedbackSubmissionResult()
            }
            is FeedbackResult.Failure -> {
                // This cast is needed because feedbackSubmissionResult is a delegated local, and
                // Kotlin does not smart-cast those even after the is-check above.
                Toast.show("Error: ${(feedbackSubmissionResult as FeedbackResult.Failure).exception.message}")
                isLoading = false
            }
            else -> {}
        }
    }


    LaunchedEffect(deleteAccountResult) {
        // null means no delete attempt has finished yet. Success and failure both arrive as a
        // Kotlin Result.
        deleteAccountResult?.let { result ->
            if (result.isSuccess) {
                Toast.show("account_deleted_successfully")
                // Popping SignInScreen inclusively before pushing it leaves only one SignInScreen
                // entry on the back stack.
                navController.navigate(NavRoutes.SignInScreen.route) {
                    popUpTo(NavRoutes.SignInScreen.route) { inclusive = true }
                }
            } else {
                Toast.show("Error: ${result.exceptionOrNull()?.message}")
            }
        }
    }
    LaunchedEffect(signOutResult) {
        // Sign-in is the destination whether sign-out succeeded or failed; only the toast differs.
        when (signOutResult) {
            is Resource.Success -> {
                isLoading = false
                Toast.show("log_out_successful")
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
                // Back pops any existing HomeScreen entry inclusively, so returning home does not
                // stack a second copy.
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

            // While loading, the spinner replaces everything below, dialogs included. The show
            // flags stay true, so a dialog comes back if loading ends without them being cleared,
            // as on a failed submission.
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                if (showReportDialog) {
                    // The Feedback timestamp is currentTime, taken when this Scaffold content last
                    // recomposed, not when Submit is pressed.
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
                // The profile card needs an email decoded from the token. Without one, the sign-in
                // prompt is shown even though a Firebase user exists.
                if (userInfo.value?.email != null) {
                    UserinfoCard(
                        name = userInfo.value?.name ?: "default_name",
                        email = userInfo.value?.email.toString(),
                    )
                } else {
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
                        onReport = {
                            analyticsViewModel.logEvent(
                                eventName = "ReportBugButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            showReportDialog = true
                        },
                        onSuggestion = {
                            analyticsViewModel.logEvent(
                                eventName = "GiveSuggestionButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            showSuggestionDialog = true
                        },
                        onPrivacy = {
                            analyticsViewModel.logEvent(
                                eventName = "PrivacyPolicyButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            urlHandler.openUrl(
                                "https://privacy-policy.example/live/policy"
                            )
                        },

                        onContact = {
                            analyticsViewModel.logEvent(
                                eventName = "ContactUsButtonClicked",
                                params = mapOf("screenName" to "ProfileScreen")
                            )
                            urlHandler.sendEmail("support@app-contact.example", "Inquiry from User")
                        }

                    )

                    Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

                    // Account Actions Section
                    if (userInfo.value?.email != null) {
                        // Log out navigates straight away after starting signOut() and does not
                        // wait for signOutResult.
                        AccountActions(
                            onLogOut = {
                                analyticsViewModel.logEvent(
                                    eventName = "LogOutButtonClicked",
                                    params = mapOf("screenName" to "ProfileScreen")
                                )
                                isLoading = true
                                signInViewModel.signOut()
                                navController.navigate(NavRoutes.SignInScreen.route) {
                                    popUpTo(NavRoutes.SignInScreen.route) {
                                        inclusive = true
                                    }
                                }
                            },
                            onDelete = {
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
