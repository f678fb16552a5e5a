/*
 * Builds the chat screen. ChatScreen reads the signed-in user and the stored preferences, then
 * decides which overlays can appear: a feedback dialog, a store-rating prompt and a share-app
 * sheet. SetContent draws the top bar and the conversation. A back press goes through
 * handleChatBack. That function may start a summary of the chat, then picks the feedback dialog,
 * the share sheet or a plain return home. With hideOverlays set, the screen becomes a read-only
 * view: it skips the preference work and the summary, and back just pops the stack.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.overlay.ShareAppBottomSheet
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.ui.common.VolumeControlDialog
import com.zenbeno.melritia.ui.common.VolumeState
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.itemLayouts.feedback.FeedbackDialog
import com.zenbeno.melritia.ui.itemLayouts.feedback.viewmodel.FeedbackViewModel
import com.zenbeno.melritia.utils.Toast

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth

import kottieComposition.KottieCompositionSpec
import kottieComposition.animateKottieCompositionAsState
import kottieComposition.rememberKottieComposition

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.sound

import unnamed.Feedback
import unnamed.FeedbackResult
import KottieAnimation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@Composable
fun ChatScreen(
    navController: NavHostController,
    analyticsViewModel: AnalyticsViewModel = koinViewModel(),
    conversationViewModel: ConversationViewModel,
    feedbackViewModel: FeedbackViewModel = koinViewModel(),
    userPreferencesViewModel: UserPreferencesViewModel = koinViewModel(),
    hideOverlays: Boolean = false
) {

    // The auth instance is remembered, but isLoggedIn below is read fresh on each composition and
    // is not observed, so a sign-in change shows up only when something else makes this composable
    // recompose.
    val auth = remember { Firebase.auth }
    val isLoggedIn = auth.currentUser != null
    // Both collectors start from a default, so until the real values arrive chatCount is 0 and
    // chatFeedbackGiven is false.
    val chatCount by userPreferencesViewModel.chatCount.collectAsState(0)
    val chatFeedbackGiven by userPreferencesViewModel.chatFeedbackGiven.collectAsState(false)
    val scope = rememberCoroutineScope()

    var showFeedbackDialog by remember { mutableStateOf(false) }
    var showFeedbackOnBack by remember { mutableStateOf(false) }
    var showShareSheet by remember { mutableStateOf(false) }
    var shouldShowShareSheet by remember { mutableStateOf(false) }
    var rate by remember { mutableStateOf<Float?>(null) }
    // Starts empty and is filled by the first effect below. It stays empty if no user is signed
    // in, and that value then goes into any Feedback built here.
    var currentUserId by remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        analyticsViewModel.logEvent("ChatScreenViewed")
        currentUserId = auth.currentUser?.uid ?: ""
    }

    // These effects are composed only when overlays are allowed, so a read-only chat view never
    // writes the chat date or checks the share-sheet rule.
    if (!hideOverlays) {
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO) { saveChatDate(userPreferencesViewModel) }
        }

        // Re-runs whenever the stored flag changes. Because the collector starts at false,
        // showFeedbackDialog is briefly true until the stored value arrives. This alone does not
        // show the dialog: showFeedbackOnBack must also be set.
        LaunchedEffect(chatFeedbackGiven) { showFeedbackDialog = !chatFeedbackGiven }
        // Evaluated once per entry into composition. The result is later passed to handleChatBack.
        LaunchedEffect(Unit) { shouldShowShareSheet = userPreferencesViewModel.showShareBottomSheet() }
    }

    val feedbackResult by feedbackViewModel.feedbackSubmissionResult.collectAsState()
    var goToPlaystore by remember { mutableStateOf(false) }

    // Keyed on the result object, so each new result runs this once. Loading results and any other
    // result type are ignored.
    LaunchedEffect(feedbackResult) {
        feedbackResult?.let {
            if (it !is FeedbackResult.Loading) {
                when (it) {
                    is FeedbackResult.Failure -> Toast.show("Error: ${it.exception.message}")
                    is FeedbackResult.Success -> {
                        // The rating saved in onSubmit decides the follow-up. A rating of exactly
                        // 5f opens the store prompt, while 4f or 3.5f only shows the success
                        // toast.
                        if (rate == 5f) goToPlaystore = true
                        else Toast.show("Feedback Submitted Successfully")
                    }
                    else -> {}
                }
            }
        }
    }

    if (goToPlaystore) {
        AlertDialog(
            onDismissRequest = { goToPlaystore = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        try {
                            // The prompt closes whether or not triggerReview throws. An exception
                            // is swallowed, so the user never sees a failure here.
                            feedbackViewModel.triggerReview()
                            goToPlaystore = false
                        } catch (e: Exception) {
                            goToPlaystore = false
                        }
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Black)
                ) {
                    GeneralText(text = "OK", fontSize = 16.sp)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { goToPlaystore = false },
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Black)
                ) {
                    GeneralText(text = "Cancel", fontSize = 16.sp)
                }
            },
            text = {
                GeneralText(
                    text = "Want to rate us on the store? It takes only a moment!",
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            },
            title = {
                HeadingText(
                    text = "Thank You for Your Feedback!",
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
            }
        )
    }

    // The dialog needs three conditions: overlays allowed, feedback not yet given, and
    // handleChatBack having asked for it on a back press.
    if (!hideOverlays && showFeedbackDialog && showFeedbackOnBack) {
        // Unit key plus the if around it: this logs once each time the dialog enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) { analyticsViewModel.logButtonClick("FeedbackDialogOpened", mapOf("screenName" to "ChatScreen")) }
        FeedbackDialog(
            onDismiss = {
                analyticsViewModel.logButtonClick("FeedbackDialogClosed", mapOf("screenName" to "ChatScreen"))
                showFeedbackDialog = false
                goBackFromChatScreen(navController)
            },
            onSubmit = { rating, feedbackText ->
                analyticsViewModel.logButtonClick("FeedBackSubmitted", mapOf("screenName" to "ChatScreen"))
                val feedbackModel = Feedback(feedbackText, rating, Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date.toString(), currentUserId, "chatFeedback")
                rate = rating
                feedbackViewModel.submitChatFeedback(feedbackModel)
                scope.launch { saveChatFeedback(userPreferencesViewModel) }
            },
            true
        )
    }

    // Nothing is drawn for a signed-out user. The overlays below can still compose.
    if (isLoggedIn) {
        SetContent(
            conversationViewModel,
            navController = navController,
            userPreferencesViewModel = userPreferencesViewModel,
            feedbackViewModel = feedbackViewModel,
            onBackClick = {
                if (hideOverlays) {
                    // In read-only mode back skips the summary, feedback and share logic and just
                    // returns to the previous entry.
                    navController.popBackStack()
                } else {
                    // The flags passed here are the values captured when ChatScreen last composed,
                    // not live reads.
                    handleChatBack(
                        showFeedbackDialog, chatCount, shouldShowShareSheet,
                        { showFeedbackOnBack = it }, { showShareSheet = it },
                        onFollowUpQuery = { CoroutineScope(Dispatchers.IO).launch { setFollowUpQuery(conversationViewModel) } },
                        navigateBack = { goBackFromChatScreen(navController) },
                        conversationViewModel = conversationViewModel
                    )
                }
            },
            analyticsViewModel = analyticsViewModel,
            hideOverlays = hideOverlays
        )
    }

    // Composed after the chat content so the sheet is drawn over it and takes the taps.
    if (!hideOverlays && showShareSheet) {
        LaunchedEffect(Unit) { analyticsViewModel.logButtonClick("ShareAppBottomSheetOpened", mapOf("screenName" to "ChatScreen")) }
        // Dismissing the sheet records when it was shown and then leaves the chat. Like the
        // feedback dialog, the sheet is reached only as part of a back press.
        ShareAppBottomSheet(onDismiss = {
            analyticsViewModel.logButtonClick("ShareAppBottomSheetClosed", mapOf("screenName" to "ChatScreen"))
            showShareSheet = false
            scope.launch { saveShareSheetShownDate(userPreferencesViewModel) }
            goBackFromChatScreen(navController)
        })
    }
}

/**
 * Draws the top bar (back button, volume control) above the conversation list. It stacks
 * full-screen scrims over both while back navigation is in progress.
 */
@Composable
fun SetContent(
    conversationViewModel: ConversationViewModel,
    navController: NavHostController,
    userPreferencesViewModel: UserPreferencesViewModel,
    feedbackViewModel: FeedbackViewModel,
    onBackClick: () -> Unit,
    analyticsViewModel: AnalyticsViewModel,
    hideOverlays: Boolean = false
) {
    var isPlaying by remember { mutableStateOf(false) }
    var isVisible by remember { mutableStateOf(true) }
    var showVolumeDialog by remember { mutableStateOf(false) }
    var volumeIconX by remember { mutableStateOf(0f) }
    var volumeIconY by remember { mutableStateOf(0f) }
    // Kept as a State object rather than a delegated var because it is handed to backNavigation
    // and BackButtonIcon, which read or change it directly.
    val isBackLoading = remember { mutableStateOf(false) }
    var soundFile by remember { mutableStateOf("") }
    val composition = rememberKottieComposition(KottieCompositionSpec.File(soundFile))
    val animationState = animateKottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        iterations = 1
    )
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(appBlack)
                    .padding(horizontal = LocalAppDimens.current.small2),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = {
                        if (!hideOverlays && !isBackLoading.value) {
                            isBackLoading.value = true
                            scope.launch { backNavigation(conversationViewModel, onBackClick, isBackLoading) }
                        } else if (hideOverlays) {
                            // Read-only mode calls the callback directly, with no loading state.
                            onBackClick()
                        }
                    },
                    enabled = !isBackLoading.value
                ) {
                    BackButtonIcon(isBackLoading)
                }
                // With SpaceBetween, the back button sits at the left and this icon at the right.
                // In read-only mode a 48 dp spacer takes its place.
                if (!hideOverlays) {
                    Box {
                        Icon(
                            painter = painterResource(Res.drawable.sound),
                            contentDescription = "Volume",
                            modifier = Modifier
                                .size(LocalAppDimens.current.topIcon)
                                .onGloballyPositioned { coordinates ->
                                    val pos = coordinates.positionInRoot()
                                    volumeIconX = pos.x
                                    volumeIconY = pos.y
                                }
                                .clickable(enabled = !isBackLoading.value) {
                                    // Each tap toggles the dialog, so a second tap on the icon
                                    // closes it.
                                    showVolumeDialog = !showVolumeDialog
                                },
                            tint = Color.White
                        )
                        if (showVolumeDialog) {
                            // The volume is kept in VolumeState rather than in this composable, so
                            // changes here are not reset when the screen recomposes.
                            VolumeControlDialog(
                                volume = VolumeState.volume.value,
                                onVolumeChange = { VolumeState.volume.value = it },
                                onDismiss = { showVolumeDialog = false }
                            )
                        }
                    }
                } else Spacer(Modifier.size(48.dp))
            }
            // readOnly follows hideOverlays, so the same list serves both the live chat and the
            // read-only view.
            Conversation(conversationViewModel, navController = navController, analyticsViewModel = analyticsViewModel, readOnly = hideOverlays)
        }
        if (isPlaying) {
            KottieAnimation(
                composition = composition,
                progress = { animationState.value.progress },
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .padding(25.dp),
            )
        }
        // Drawn last in the Box, so this half-transparent scrim covers the bar and the
        // conversation while back handling runs.
        if (isBackLoading.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }
    }
}

/**
 * Goes to Home and pops any existing Home entry, with everything above it, so the back stack keeps
 * a single Home and back from Home does not reopen the chat.
 */
fun goBackFromChatScreen(navController: NavController) {
    navController.navigate(route = NavRoutes.HomeScreen.route) {
        popUpTo(NavRoutes.HomeScreen.route) {
            inclusive = true
        }
    }
}

/**
 * Runs the back-press flow. It marks the summary repository as loading, optionally starts a
 * summary, clears loading, then chooses one outcome from chatCount and the flags.
 */
fun handleChatBack(
    showDialog: Boolean,
    chatCount: Int,
    shouldShowShareSheet: Boolean,
    showDialogOnBack: (Boolean) -> Unit,
    setShowShareSheet: (Boolean) -> Unit,
    onFollowUpQuery: () -> Unit,
    navigateBack: () -> Unit,
    conversationViewModel: ConversationViewModel
) {
    // This scope is created per call and is not tied to any lifecycle, so the work continues even
    // if the screen is gone.
    val coroutineScope = CoroutineScope(Dispatchers.Main)
    // Set before the coroutine starts so loading shows at once. Every path below sets it back to
    // false.
    conversationViewModel.summaryRepository.setLoading(true)

    coroutineScope.launch {
        try {
            // Looks up the current conversation's messages; an unknown id gives an empty list,
            // which counts as no conversation.
            val conversationId = conversationViewModel.currentConversationState.value
            val messages = conversationViewModel.messagesState.value[conversationId] ?: emptyList()
            // Only summarize when the user actually asked something
            val hasMeaningfulConversation = messages.any {
                // Only entries of type 0 with a non-empty question count. A chat holding only
                // other types, or empty questions, skips the summary.
                it.type == 0 && it.question.isNotEmpty()
            }

            if (hasMeaningfulConversation) {
                // onFollowUpQuery starts its own IO coroutine and returns at once, so the summary
                // is not awaited beyond handleChatBackSummary's fixed 500 ms. The dialog, sheet or
                // navigation below goes ahead while the summary is still running.
                withContext(Dispatchers.IO) { handleChatBackSummary(onFollowUpQuery) }
            } else {
                println("handleChatBack: No meaningful conversation, skipping summary generation")
            }
        } catch (e: Exception) {
            println("Error in handleChatBack: ${e.message}")
            conversationViewModel.summaryRepository.setLoading(false)
            navigateBack()
            return@launch
        }
        try {
            conversationViewModel.summaryRepository.setLoading(false)
            when {
                // Feedback is asked for only at counts 5 and 10. For example, chatCount 10 with
                // showDialog true shows the dialog. Count 5 with showDialog false falls through to
                // navigateBack, because the next branch also excludes 5 and 10.
                showDialog && (chatCount == 5 || chatCount == 10) -> showDialogOnBack(true)
                // The share sheet is never offered at counts 5 or 10, so the two prompts never
                // share a back press. For example, chatCount 7 with the flag true opens the sheet.
                chatCount != 5 && chatCount != 10 && shouldShowShareSheet -> setShowShareSheet(true)
                else -> navigateBack()
            }
        } catch (e: Exception) {
            println("Error in handleChatBack: ${e.message}")
            conversationViewModel.summaryRepository.setLoading(false)
            navigateBack()
        }
    }
}
