/*
 * Renders a daily insights view: a strip of the last seven days, then for the chosen day either an
 * error card, or stress and suggestion cards built from a JSON summary, followed by a chat excerpt
 * or a no-conversation card. InsightsScreen keeps the chosen day in local Compose state and pushes
 * each change to InsightsViewmodel through setSelectedDate. Error, summary and snippet come back
 * as collected flows, so a tap reaches the screen again only as a recomposition. The summary's
 * answer string is passed raw to StressSummaryWidget and SuggestionsWidget. Each of them decodes
 * it into DailySummary on its own and falls back to an empty DailySummary when decoding throws.
 * generateLastSevenDays supplies the strip with the oldest day first and today last.
 */
package com.zenbeno.melritia.ui.insights

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.zenbeno.melritia.models.DailySummary
import com.zenbeno.melritia.models.WeeklyChatSnippet
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.appGreen
import java.time.Month
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.high_stress
import melritia.composeapp.generated.resources.low_stress
import melritia.composeapp.generated.resources.mid_stress

/**
 * Screen entry point. The view model defaults to the Koin-provided instance. The default
 * onConversationClick navigates to the ViewChatScreen route built from the conversation id, and a
 * caller may pass its own handler instead.
 */
@Composable
fun InsightsScreen(viewmodel: InsightsViewmodel = koinViewModel(), navController: NavController, onConversationClick: (String) -> Unit = { conversationId ->
    navController.navigate(NavRoutes.ViewChatScreen.createRoute(conversationId))
}) {
    // Generate dates 
    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    // Keyed on today, which is recomputed on every recomposition, so a screen left open past
    // midnight moves the strip on to the new week.
    val dates = remember(today) { generateLastSevenDays(today) }

    val viewmodelSelectedDate = viewmodel.selectedDate.collectAsState()
    // Without a key, this runs once per entry into composition. The seed is the view model's date
    // if it is one of the seven shown, else today's entry; for example, a stored date eight days
    // back is not found and dates.last() is used. Later emissions from viewmodel.selectedDate do
    // not change this state, so only taps in DateSelector move the selection.
    val selectedDate = remember { 
        mutableStateOf(dates.find { it.date == viewmodelSelectedDate.value } ?: dates.last())
    }

    val isLoading = viewmodel.isLoading.collectAsState()
    val selectedDateSnippet = viewmodel.selectedDateSnippet.collectAsState()
    val selectedDateSummary = viewmodel.selectedDateSummary.collectAsState()
    val error = viewmodel.error.collectAsState()
    val debugInfo = viewmodel.debugInfo.collectAsState()

    // Fetch data when the screen is first composed
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once while the screen stays composed, not on recomposition or
        // date changes. Leaving the screen and coming back launches it again.
        viewmodel.loadData()
    }

    // Sync local state with view model state
    LaunchedEffect(selectedDate.value) {
        // Also runs on the first composition, sending the seeded date. A tap on the already
        // selected day assigns the same DateInfo instance from dates, which mutableStateOf's
        // default equality treats as no change, so no repeat call is made.
        viewmodel.setSelectedDate(selectedDate.value.date)
    }

    Box(modifier = Modifier.fillMaxSize().background(appBlack)) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Navigates to HomeScreen with popUpTo inclusive. Any HomeScreen entry on the back
                // stack, and everything above it, is removed first, so the new HomeScreen does not
                // sit on top of an old one.
                IconButton(onClick = {
                    navController.navigate(NavRoutes.HomeScreen.route) { 
                        popUpTo(NavRoutes.HomeScreen.route) { inclusive = true }
                    }
                }) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White
                    )
                }

                Text(
                    "Insights",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // Drawn with a transparent tint, so it takes space but shows nothing. It gives
                // SpaceBetween a third child on the right, which keeps the title away from the
                // edge.
                Icon(
                    imageVector = Icons.Default.ShoppingCart,
                    contentDescription = "Calendar",
                    tint = Color.Transparent
                )
            }
            // Date Selector
            DateSelector(
                days = dates,
                selectedDate = selectedDate.value,
                onDateSelected = { selectedDate.value = it }
            )

            // A non-null error takes priority over everything else. Summary and snippet are not
            // drawn at all while it is set, whatever they hold.
            if (error.value != null) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(16.dp).background(Color(0xFF1A1A1A), RoundedCornerShape(16.dp)).padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Error: ${error.value}",
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )

                }
            } else if (selectedDateSummary.value != null) {
                Spacer(modifier = Modifier.height(16.dp))
                // Both widgets receive the same unparsed answer string and decode it separately. A
                // malformed answer therefore logs twice and gives two empty-state results.
                StressSummaryWidget(
                    summaryJson = selectedDateSummary.value!!.answer,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                SuggestionsWidget(
                    summaryJson = selectedDateSummary.value!!.answer,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))

                // Display chat snippet if available for this date
                if (selectedDateSnippet.value != null) {
                    // The snippet's button calls onConversationClick with the snippet's
                    // conversationId. Replacing the default handler changes where that tap leads.
                    ChatSnippetSection(selectedDateSnippet.value!!, onChatClick = onConversationClick)
                } else {
                    // No conversation for this day, show message and button
                    NoChatSnippetSection(
                        isToday = selectedDate.value.date == Clock.System.todayIn(
                            TimeZone.currentSystemDefault()
                        ),
                        onStartChat = { navController.navigate(NavRoutes.ChatScreenNew.route) }
                    )
                }
            } else {
                // Display chat snippet if available for this date
                if (selectedDateSnippet.value != null) {
                    // Without a summary, the same snippet-or-empty choice is made with no stress
                    // or suggestion cards above it. isToday is checked against the clock at
                    // composition time, not against the today value captured at the top.
                    ChatSnippetSection(selectedDateSnippet.value!!, onChatClick = onConversationClick)
                } else {
                    // No conversation for this day, show message and button
                    NoChatSnippetSection(
                        isToday = selectedDate.value.date == Clock.System.todayIn(
                            TimeZone.currentSystemDefault()
                        ),
                        onStartChat = { navController.navigate(NavRoutes.ChatScreenNew.route) }
                    )
                }
            }

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

@Composable
fun ChatSnippetSection(
    snippet: WeeklyChatSnippet,
    onChatClick: (String) -> Unit
) {
    // Outer padding comes before the background and inner padding after it. This gives a 16dp gap
    // around the card and 16dp of space inside it.
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp)
            .background(Color(0xFF1A1A1A), RoundedCornerShape(16.dp))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            Text(
                text = "Chat snippets",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // User message
            if (snippet.userMessage.isNotEmpty()) {
                // Aligned to the end, so the user's bubble sits on the right. An empty userMessage
                // skips the bubble entirely.
                Box(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Box(
                        modifier = Modifier
                            .widthIn(max = 260.dp)
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(10.dp)
                            )
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = snippet.userMessage,
                            color = Color.Black,
                            fontSize = 14.sp
                        )
                    }
                }
            }

            // Bot response
            snippet.botMessage?.let { botMessage ->
                if (botMessage.isNotEmpty()) {
                    // Split message into lines and show each as a separate bubble
                    val segments = botMessage.split("\n").filter { it.isNotBlank() }
                    // One bubble per non-blank line. For example, "Hi\n\n  \nTake a walk" splits
                    // into four pieces, and the two blank ones are filtered out, leaving the
                    // bubbles "Hi" and "Take a walk". A null or empty botMessage draws no reply
                    // bubbles.
                    segments.forEach { line ->
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // widthIn caps each bubble at 260dp. Longer text wraps inside it, and
                            // shorter text shrinks the bubble to fit.
                            Box(
                                modifier = Modifier
                                    .widthIn(max = 260.dp)
                                    .background(
                                        color = Color(0xFF1F202A),
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .padding(horizontal = 14.dp, vertical = 8.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = line,
                                    color = Color.White,
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                }
            }

            Button(onClick = { onChatClick(snippet.conversationId) }, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(25.dp), colors = ButtonDefaults.buttonColors(
                containerColor = appGreen
            )) {
                Text(
                    "This Widget is being implemented!",
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }
    }
}

/**
 * Card shown when the selected day has no snippet. The caller computes isToday; past days get only
 * a message, and today also gets a button that calls onStartChat.
 */
@Composable
fun NoChatSnippetSection(
    isToday: Boolean,
    onStartChat: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp)
            .background(Color(0xFF1A1A1A), RoundedCornerShape(16.dp))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = if (isToday) "No conversation today" else "No conversation on this day",
                color = Color.White,
                fontSize = 16.sp,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // Show button only for today
            if (isToday) {
                Button(onClick = onStartChat, modifier = Modifier.fillMaxWidth().padding(top = 8.dp), shape = RoundedCornerShape(25.dp), colors = ButtonDefaults.buttonColors(
                    containerColor = appGreen
                )
                ) {
                    Text(
                        "This Widget is being implemented!",
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

/**
 * Stateless: the caller owns the selection, receives the tapped DateInfo through onDateSelected,
 * and passes it back as selectedDate. The highlight compares LocalDate values, so an equal date
 * from another DateInfo instance still matches. If selectedDate's date is not among days, no item
 * is highlighted.
 */
@Composable
fun DateSelector(
    days: List<DateInfo>,
    selectedDate: DateInfo,
    onDateSelected: (DateInfo) -> Unit
) {
    Box(modifier = Modifier.fillMaxWidth().background(Color(0xFF111111)).padding(vertical = 16.dp), contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            days.forEach { dateInfo ->
                DateItem(
                    dateInfo = dateInfo,
                    isSelected = dateInfo.date == selectedDate.date,
                    onClick = { onDateSelected(dateInfo) }
                )
            }
        }
    }
}

@Composable
fun DateItem(
    dateInfo: DateInfo,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so both the green fill and the touch ripple take
    // the rounded 8dp shape. padding comes after clickable, so the whole 50 by 70dp cell responds
    // to taps.
    Column(
        modifier = Modifier.width(50.dp)
            .height(70.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                if (isSelected) appGreen else Color.Transparent
            )
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = dateInfo.dayOfMonth.toString(),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = dateInfo.monthAbbr,
            color = Color.White,
            fontSize = 14.sp
        )
    }
}
/**
 * Decodes the answer and draws the stress "formula": up to two factor pills joined by plus signs,
 * an equals sign, then a stress image or text. A sentence below explains the result. When the
 * factors or the level are missing, only a placeholder line is shown.
 */
@Composable
fun StressSummaryWidget(summaryJson: String, modifier: Modifier = Modifier) {
    // Parse the JSON summary
    val summary = try {
        // A new Json instance is built on every recomposition. ignoreUnknownKeys lets extra fields
        // in the answer through instead of failing the decode.
        val json = kotlinx.serialization.json.Json {
            ignoreUnknownKeys = true
        }
        json.decodeFromString<DailySummary>(summaryJson)
    } catch (e: Exception) {
        println("JSON parsing error: ${e.message}")
        println("JSON content: $summaryJson")
        // Any exception while decoding, such as malformed JSON, lands here. The message and raw
        // text are printed to standard output, and rendering continues with a default
        // DailySummary.
        DailySummary()
    }

    val effectiveFactors = summary.effectiveFactors
    val effectiveStressLevel = summary.effectiveStressLevel
    
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1F1F1F))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both values must be non-empty for the formula to show. A level with no factors, or
        // factors with no level, falls through to the placeholder branch.
        if (effectiveFactors.isNotEmpty() && effectiveStressLevel.isNotEmpty()) {
            // Display stress level and factors in the formula format
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Display up to two factors with "+" between them
                effectiveFactors.take(2).forEachIndexed { index, factor ->
                    // Factor box
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(appGreen),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = factor,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                    }
                    
                    // Add plus sign between factors
                    if (index < effectiveFactors.take(2).size - 1) {
                        // A plus is drawn after every shown factor except the last. With factors
                        // [work, sleep, family], take(2) has size 2, so index 0 gets a plus and
                        // index 1 does not, giving "work + sleep =". A single factor gets no plus.
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "+",
                            color = Color.White,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }
                }
                
                // Add equals sign
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "=",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(8.dp))
                
                // Display stress level with an image or text
                when {
                    // Matched by substring, ignoring case, in this order. "Moderately high"
                    // contains "high" and gets the high image before the medium check is reached.
                    // "Medium-low" hits the medium branch before low is tested.
                    effectiveStressLevel.contains("high", ignoreCase = true) -> 
                        Image(painter = painterResource(Res.drawable.high_stress), contentDescription = "High stress level", modifier = Modifier.size(40.dp))
                    
                    effectiveStressLevel.contains("medium", ignoreCase = true) || 
                    effectiveStressLevel.contains("moderate", ignoreCase = true) -> 
                        Image(painter = painterResource(Res.drawable.mid_stress), contentDescription = "Medium stress level", modifier = Modifier.size(40.dp))
                    
                    effectiveStressLevel.contains("low", ignoreCase = true) -> 
                        Image(painter = painterResource(Res.drawable.low_stress), contentDescription = "Low stress level", modifier = Modifier.size(40.dp))
                    
                    else -> {
                        // Any level matching none of the three words, for example "Severe", is
                        // shown as its own text in a green pill.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(appGreen),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = effectiveStressLevel,
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }
                    }
                }
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Display description text
            val summaryText = summary.summary.ifEmpty {
                "Your stress level is ${effectiveStressLevel.lowercase()} when you spend time with ${effectiveFactors.joinToString(" and ")}"
            }
            
            // summary.summary is used when non-empty. Otherwise a sentence is built from all
            // factors, not just the two drawn. For example, level "High" with factors [work,
            // sleep, family] gives "Your stress level is high when you spend time with work and
            // sleep and family".
            Text(
                text = summaryText,
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp)
            )
        } else {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    text = "No stress factors recorded today",
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }
    }
}

/**
 * Decodes the same answer independently of StressSummaryWidget, with the same fallback on failure.
 * It lists at most three suggestions as tappable rows. With no suggestions it emits nothing, so
 * only the caller's surrounding spacers remain.
 */
@Composable
fun SuggestionsWidget(summaryJson: String, modifier: Modifier = Modifier) {
    // Parse the JSON summary
    val summary = try {
        val json = kotlinx.serialization.json.Json {
            ignoreUnknownKeys = true
        }
        json.decodeFromString<DailySummary>(summaryJson)
    } catch (e: Exception) {
        println("JSON parsing error: ${e.message}")
        println("JSON content: $summaryJson")
        DailySummary()
    }

    val suggestions = summary.effectiveSuggestions.take(3)
    
    if (suggestions.isNotEmpty()) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF1F1F1F))
                .padding(16.dp)
        ) {
            Text(
                text = "Suggestions to improve stress level",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            
            // Track which suggestions are checked
            val checkedSuggestions = remember { mutableStateOf(setOf<String>()) }
            
            // The checked set holds suggestion text, so two identical suggestions toggle together.
            // It is remembered without a key inside this branch, so it survives date changes while
            // the card stays shown: a suggestion with the same text on another day appears already
            // checked. It resets once the card leaves composition, such as on a day with no
            // suggestions.
            suggestions.forEach { suggestion ->
                val isChecked = suggestion in checkedSuggestions.value
                
                Row(
                    modifier = Modifier.padding(vertical = 8.dp).clickable {
                            // isChecked is the value read in this composition. The click stores a
                            // newly built set rather than changing the old one, because the state
                            // only notices reassignment, and that triggers the recomposition that
                            // redraws the row.
                            checkedSuggestions.value = if (isChecked) {
                                checkedSuggestions.value - suggestion
                            } else {
                                checkedSuggestions.value + suggestion
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Interactive checkbox
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .border(
                                width = 1.5.dp,
                                color = appGreen,
                                shape = CircleShape
                            )
                            .then(
                                if (isChecked) Modifier.background(appGreen, CircleShape)
                                else Modifier
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // The check mark is drawn only when checked, on top of the filled green
                        // circle. Unchecked rows show just the 1.5dp ring.
                        if (isChecked) {
                            Text(
                                text = "✓",
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    
                    Spacer(modifier = Modifier.width(12.dp))
                    
                    // Suggestion text with strikethrough when checked
                    Text(
                        text = suggestion,
                        color = Color.White,
                        fontSize = 16.sp,
                        textDecoration = if (isChecked) TextDecoration.LineThrough else TextDecoration.None
                    )
                }
            }
        }
    }
}


/**
 * Always returns seven entries, oldest first. i runs from 6 down to 0, so the first entry is
 * currentDate minus six days and the last is currentDate itself, which InsightsScreen uses as its
 * fallback selection. DatePeriod subtraction rolls across month and year boundaries, so the strip
 * can span two months.
 */
fun generateLastSevenDays(currentDate: LocalDate): List<DateInfo> {
    val dates = mutableListOf<DateInfo>()

    // Generate dates going back from the current date
    for (i in 6 downTo 0) {
        val date = currentDate.minus(DatePeriod(days = i))
        dates.add(DateInfo(date))
    }

    return dates
}

/**
 * Builds a three-letter title-case label from the enum name, for example SEPTEMBER to SEP to sep
 * to Sep. Every Month name has at least three letters, so take(3) always yields exactly three.
 */
fun getMonthAbbreviation(month: Month): String {
    return month.name.take(3).lowercase().replaceFirstChar { it.uppercase() }
}
