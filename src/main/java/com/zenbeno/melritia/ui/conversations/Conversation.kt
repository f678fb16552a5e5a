/*
 * Builds the chat screen from flows exposed by ConversationViewModel and UserPreferencesViewModel.
 * Conversation places a MessageList above an optional free-chat limit banner and the text input.
 * MessageList keeps only the messages for the current conversation id, drops type 3, groups them
 * by local date and shows them in a reversed LazyColumn with date headers.
 * DisplayRepliesWithLoading splits one answer into paragraphs and can reveal them one at a time
 * behind a typing bubble. The bubble's three dots bounce on one shared infinite transition, each
 * starting 200 ms after the previous one.
 */
package com.zenbeno.melritia.ui.conversations

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.models.MessageModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.darkBeige
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.ui.authModule.SignInViewModel
import com.zenbeno.melritia.ui.conversations.components.MessageCard
import com.zenbeno.melritia.ui.conversations.components.MoodItem
import com.zenbeno.melritia.ui.conversations.components.TextInput
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.onboarding.StressLevel
import com.zenbeno.melritia.ui.onboarding.StressLevelOption
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import kotlinx.datetime.toLocalDateTime
import org.koin.compose.viewmodel.koinViewModel
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.fam
import melritia.composeapp.generated.resources.frnd
import melritia.composeapp.generated.resources.none
import melritia.composeapp.generated.resources.rel
import melritia.composeapp.generated.resources.work

@Composable
fun Conversation(
    conversationViewModel: ConversationViewModel = koinViewModel(),
    signInViewModel: SignInViewModel = koinViewModel(),
    navController: NavController,
    userPreferencesViewModel: UserPreferencesViewModel = koinViewModel(),
    analyticsViewModel: AnalyticsViewModel,
    readOnly: Boolean = false
) {
    var text by remember { mutableStateOf("") }
    // The count starts at 0 until the flow emits, so the limit banner stays hidden until a real
    // count arrives.
    val chatCount by userPreferencesViewModel.chatCount.collectAsState(0)
    // Read as a plain value on each recomposition, so the click lambda below uses the sign-in
    // state from the last composition.
    val isGoogleSignedIn = signInViewModel.isGoogleSignedIn.collectAsState().value
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = appBlack // Set the background color from the theme
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Display the list of messages
                MessageList(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    conversationViewModel = conversationViewModel
                )
                // The unbraced if covers only the banner Row. For example, a count of 14 hides it
                // and 15 shows it. The banner never appears in read-only mode.
                if (!readOnly && chatCount >= 15)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.Black)
                            .padding(vertical = 22.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("You have exhausted your free chats", color = Color.White, fontSize = 12.sp)
                        Spacer(modifier = Modifier.size(5.dp))
                        Text(
                            text = "Buy Subscription",
                            modifier = Modifier.clickable {
                                analyticsViewModel.logButtonClick(
                                    "BuySubscriptionButtonClicked",
                                    mapOf("screenName" to "ChatScreen")
                                )
                                // Signed-in users go to the payment screen with "chat" as the
                                // screen to return to (createRoute is a member extension of
                                // NavRoutes, hence the with). Everyone else goes to sign-in first.
                                if (isGoogleSignedIn) {
                                    navController.navigate(
                                        with(NavRoutes.AllJournal) {
                                            NavRoutes.PaymentScreen.createRoute(returnScreen = "chat")
                                        }
                                    )
                                } else {
                                    navController.navigate(NavRoutes.SignInScreen.route)
                                }
                            },
                            color = darkBeige,
                            fontSize = MaterialTheme.typography.labelMedium.fontSize,
                            textDecoration = TextDecoration.Underline
                        )
                    }
                // The input is hidden only in read-only mode, so it stays visible under the banner
                // once the limit is reached.
                if (!readOnly) TextInput(conversationViewModel) { text = it }
            }
        }
    }
}

@Composable
fun MessageList(
    modifier: Modifier = Modifier,
    conversationViewModel: ConversationViewModel = koinViewModel()
) {
    // This scope is handed to every message item so that their coroutines are tied to this
    // composable's lifetime.
    val scope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // messagesState maps a conversation id to its messages. A missing id gives an empty list
    // below, which leaves the LazyColumn empty.
    val currentConversationId by conversationViewModel.currentConversationState.collectAsState()
    val messagesMap by conversationViewModel.messagesState.collectAsState()

    // Get messages for the current conversation, filtering out type 3 messages
    val currentMessages = (messagesMap[currentConversationId] ?: emptyList())
        .filter { it.type != 3 }

    // Group messages by their local date
    val groupedMessages = currentMessages.groupBy { message ->
        val instant = message.createdAt
        // Grouping uses the device's current time zone, so a message sent near midnight can land
        // under a different header on devices in other zones.
        instant.toLocalDateTime(TimeZone.currentSystemDefault()).date
    }
    // The order matters because selectedStressReasonIndex is a position in this list. Index 0 is
    // Family and index 4 is Other, and the index must stay within 0..4 for moods[it] to resolve.
    val moods = listOf(
        MoodItem(Res.drawable.fam, "Family"),
        MoodItem(Res.drawable.frnd, "Friends"),
        MoodItem(Res.drawable.work, "Work"),
        MoodItem(Res.drawable.rel, "Relationship"),
        MoodItem(Res.drawable.none, "Other")
    )
    // The initial null means no stressor is selected until the flow emits.
    val selectedStressorIndex by conversationViewModel.selectedStressReasonIndex.collectAsState(
        initial = null
    )
    // This yields at most one name, for example index 2 gives listOf("Work").
    val selectedStressorNames = selectedStressorIndex?.let { listOf(moods[it].itemName) }
        ?: emptyList()

    // The top padding is the status bar height plus 10 dp, so the top message clears the system
    // bar.
    val systemBarPadding = WindowInsets.statusBars.add(WindowInsets(top = 10.dp)).asPaddingValues()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // With reverseLayout the first emitted item sits at the bottom. The header emitted after
        // each date's messages therefore shows above them, and the first key from groupBy (keys
        // keep order of first appearance) is the lowest group.
        LazyColumn(
            modifier = Modifier
                .testTag("ConversationTestTag")
                .fillMaxSize(),
            state = lazyListState,
            contentPadding = systemBarPadding,
            reverseLayout = true
        ) {
            if (currentMessages.isNotEmpty()) {
                for ((date, messages) in groupedMessages) {
                    // The lambda parameter named message receives the item's index within messages
                    // (0 until count), and that index is what invoke gets.
                    items(messages.count()) { message ->
                        with(MessageItemContent(
                            modifier = modifier,
                            messagesForDate = messages,
                            conversationViewModel = conversationViewModel,
                            moodItems = moods,
                            selectedItems = selectedStressorNames,
                            scope = scope,
                            date = date,
                            messagesByDate = groupedMessages
                        )) { invoke(message) }
                    }
                    // Each date gets exactly one header item, emitted after its messages.
                    item {
                        with(DateHeaderItem(
                            date = date,
                        )) { invoke() }
                    }
                }
            }
        }
    }
}

@Composable
internal fun StressLevelCard(conversationViewModel: ConversationViewModel) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .padding(
                horizontal = 6.dp,
                vertical = 8.dp
            ),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "How are you feeling?",
            color = Color.White,
            fontSize = MaterialTheme.typography.headlineSmall.fontSize,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.interRegular
        )

        Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))

        // The option panel takes 70 percent of the available width.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.7f)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF1F202A))
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Low, Medium and High send 0, 1 and 2 to setStressLevel. Each tap is ignored once
                // isStressLevelRecorded is true, so a level is set at most once through this card.
                // selected is always false, so no option shows as chosen here.
                StressLevelOption(
                    StressLevel.Low,
                    selected = false,
                    onClick = {
                        if (!conversationViewModel.isStressLevelRecorded)
                            conversationViewModel.setStressLevel(0)
                    }
                )
                StressLevelOption(
                    StressLevel.Medium,
                    selected = false,
                    onClick = {
                        if (!conversationViewModel.isStressLevelRecorded)
                            conversationViewModel.setStressLevel(1)
                    }
                )
                StressLevelOption(
                    StressLevel.High,
                    selected = false,
                    onClick = {
                        if (!conversationViewModel.isStressLevelRecorded)
                            conversationViewModel.setStressLevel(2)
                    }
                )

            }
        }

    }
}

@Composable
internal fun DateHeader(date: LocalDate) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.wrapContentSize(),
            backgroundColor = appGreen.copy(alpha = 0.3f)
        ) {
            // Today is read from the system clock in the device's zone on each composition. It is
            // compared with the message date and with that day minus one. Any other date prints as
            // day number, upper-case month enum name and year, separated by spaces.
            val dateText = when (date) {
                Clock.System.todayIn(TimeZone.currentSystemDefault()) -> "Today"
                Clock.System.todayIn(TimeZone.currentSystemDefault()).plus(
                    DatePeriod(days = -1)
                ) -> "Yesterday"

                else -> "${date.dayOfMonth} ${date.month.name} ${date.year}"
            }

            Text(
                text = dateText,
                modifier = Modifier.padding(
                    horizontal = LocalAppDimens.current.small2,
                    vertical = LocalAppDimens.current.extraSmall
                ),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = MaterialTheme.typography.titleSmall.fontSize,
                fontFamily = AppFonts.interRegular
            )
        }
    }
}

@Composable
fun DisplayRepliesWithLoading(message: MessageModel, shouldDelay: Boolean) {
    val rawReply = message.answer
    // Recomputed only when the answer text changes. The answer is split on runs of two or more
    // newlines, and chunks without a word character are dropped. For example "Hi\n\n\n...\n\nOk"
    // becomes ["Hi", "Ok"].
    val replies = remember(rawReply) {
        rawReply.split(Regex("\\n{2,}"))
            .filter { it.isNotBlank() }
            .filter { reply -> Regex("\\w+").containsMatchIn(reply) }
    }
    // This is not keyed on the replies, so after a restart of the effect the previous list stays
    // on screen until the first new reveal replaces it.
    var currentlyDisplayedReplies by remember { mutableStateOf<List<String>>(emptyList()) }
    var isShowingTypingBubble by remember { mutableStateOf(false) }

    // Reading time is length divided by 20 characters per second, clamped to 500..2000 ms. For
    // example 30 characters gives 1500 ms, 4 gives 500 and 100 gives 2000. The result is 0 unless
    // shouldDelay is true and the message is recent.
    fun calculateDelay(text: String): Long {
        val readingSpeedCharPerSecond = 20f
        // Delay only if shouldDelay is true and the message is recent.
        val dynamicDelay =
            ((text.length.toFloat() / readingSpeedCharPerSecond) * 1000).toLong()
                .coerceIn(500L, 2000L)
        return if (shouldDelay && message.isRecent()) dynamicDelay else 0L
    }


    // Keyed on replies, so a changed answer cancels any pending delays and starts the reveal
    // again.
    LaunchedEffect(replies) {
        // Old messages, or any message when delay is off, skip the animation entirely, with no
        // typing bubble.
        if (!shouldDelay || !message.isRecent()) {
            // If delay is disabled, show all replies immediately
            currentlyDisplayedReplies = replies
            return@LaunchedEffect
        }

        // Each reply shows the bubble for its reading delay plus a fixed 1000 ms, then appears.
        // The bubble returns after a 300 ms gap only if more replies follow. Two 30-character
        // replies take 2500 + 300 + 2500 = 5300 ms in all.
        for (i in replies.indices) {
            isShowingTypingBubble = true
            delay(calculateDelay(replies[i]))
            delay(1000L)
            isShowingTypingBubble = false
            currentlyDisplayedReplies = replies.take(i + 1)
            if (i < replies.size - 1) {
                delay(300)
                isShowingTypingBubble = true
            }
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Spacers go between cards only, never after the last one.
        currentlyDisplayedReplies.forEachIndexed { index, reply ->
            MessageCard(reply)
            if (index < currentlyDisplayedReplies.size - 1) Spacer(modifier = Modifier.height(8.dp))
        }
        // The bubble brings its own spacer, since the loop above adds none after the last card.
        if (isShowingTypingBubble) {
            Spacer(modifier = Modifier.height(8.dp))
            ChatBubbleTypingIndicator()
        }
    }
}

/**
 * The default bubble colour is the same value as the StressLevelCard panel background.
 */
@Composable
fun ChatBubbleTypingIndicator(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFF1F202A),
    dotColor: Color = Color.White.copy(alpha = 0.6f)
) {
    Surface(
        modifier = modifier.wrapContentSize(),
        shape = RoundedCornerShape(16.dp),
        color = color
    ) {
        DotsTypingAnimation(
            dotColor = dotColor,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        )
    }
}


@Composable
private fun DotsTypingAnimation(
    dotColor: Color,
    modifier: Modifier = Modifier
) {
    // --- Parameters for Animation Tuning ---
    val jumpHeight = 5f // How high the dot moves up (controls leap height)
    val dotSize = 6.dp // Size of each dot
    val animationDuration = 800 // Length of one animation cycle (ms)

    // All three dots read one transition, so they share a clock and keep their stagger across
    // cycles.
    val infiniteTransition = rememberInfiniteTransition()


    @Composable
    fun animateOffsetWithDelay(delayMillis: Int): State<Float> {
        // Start and target are both 0, so all of the motion comes from the keyframes. The value
        // holds 0 until delayMillis, rises to jumpHeight 200 ms later, falls back by delayMillis +
        // 400 and rests for the rest of the 800 ms cycle.
        return infiniteTransition.animateFloat(
            initialValue = 0f, // Starting position
            targetValue = 0f, // Ending position (back to start)
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    durationMillis = animationDuration
                    // Start at the beginning position (delay before jump)
                    0f at delayMillis with LinearEasing
                    // Move up to the target height (the jump)
                    jumpHeight at delayMillis + 200 with LinearEasing
                    // Move back down to the initial position (fall)
                    0f at delayMillis + 400
                },
                // The animation should repeat continuously
            ),
            label = "dot typing animation"
        )
    }

    // Get the animated offset for each dot
    val offset1 by animateOffsetWithDelay(0)
    // A 200 ms stagger makes the second dot rise while the first one falls.
    val offset2 by animateOffsetWithDelay(200)
    // With a 400 ms delay this dot lands exactly at 800 ms, the end of the cycle. A delay above
    // 400 would push its keyframes past durationMillis.
    val offset3 by animateOffsetWithDelay(400)

    Row(
        modifier = modifier.padding(top = 5.dp),
        horizontalArrangement = Arrangement.Center, // Center the dots horizontally
        verticalAlignment = Alignment.CenterVertically // Center the dots vertically
    ) {
        // Call the Dot composable, passing the animated offset value
        Dot(dotSize, dotColor, offset1)
        Spacer(modifier = Modifier.width(4.dp)) // Space between dots

        Dot(dotSize, dotColor, offset2)
        Spacer(modifier = Modifier.width(4.dp))

        Dot(dotSize, dotColor, offset3)
    }
}

@Composable
private fun Dot(size: Dp, color: Color, offsetY: Float) {
    // The offset is applied before the background, so the circle moves with it. The float is
    // negated and used as dp, so a peak of 5 lifts the dot 5 dp up.
    Spacer(
        modifier = Modifier
            .size(size)
            // Apply the vertical offset in Dp
            .offset(y = (-offsetY).dp)
            .background(color, CircleShape)
    )
}
