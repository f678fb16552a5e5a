/*
 * Seeds one conversation for today through the Koin repositories before launch. The test then
 * checks that Insights lists the last seven days and shows today's summary parsed from the type 3
 * message's JSON. It also checks the chat snippet, that yesterday shows no conversation, and that
 * the past chat reopens without an input field. The conversation id comes from the current epoch
 * milliseconds, and message ids derive from it, so runs don't reuse each other's documents.
 */
package com.zenbeno.melritia

import androidx.compose.ui.test.hasText
import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.models.MessageModel
import dev.gitlive.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.ConversationModel
import kotlin.time.Duration.Companion.minutes

/** Insights (and the read-only past chat it opens). */
class InsightsTest : AppTestBase() {

    private val userMessage = "My deadline at work keeps me up at night"
    /**
     * trimMargin removes everything up to each "|", leaving one JSON object whose summary,
     * factors, stress level and suggestions are the texts Insights is expected to show.
     */
    private val summaryJson = """{"summary": "Work deadlines are keeping you awake.",
        |"factors": ["work deadlines", "sleep"], "stress_level": "high stress",
        |"suggestions": ["Take a short evening walk", "Write tomorrow's plan before bed"]}""".trimMargin()

    @Test
    fun insightsShowTheWeekTodaysSummaryAndASnippetThatOpensTheChatReadOnly() {
        returningUser()
        val conversationId = "insights-${Clock.System.now().toEpochMilliseconds()}"
        runBlocking {
            koin<FirebaseAuth>().signInAnonymously()
            koin<ConversationRepository>().newConversation(ConversationModel(id = conversationId, title = "Work"))
            // As a chat stores them: the stress level card, a message with its reply, the summary.
            val messages = koin<MessageRepository>()
            val now = Clock.System.now()
            // The three createdAt values, two minutes ago, one minute ago and now, fix the order
            // of the stored messages.
            messages.createMessage(
                MessageModel(id = "$conversationId-1", conversationId = conversationId, type = 1, createdAt = now - 2.minutes)
            )
            // The answer holds two lines, and the snippet is later expected to show the second
            // one.
            messages.createMessage(
                MessageModel(
                    id = "$conversationId-2", conversationId = conversationId, question = userMessage,
                    answer = "That sounds exhausting.\nLet us slow down together.", createdAt = now - 1.minutes
                )
            )
            messages.createMessage(
                MessageModel(
                    id = "$conversationId-3", conversationId = conversationId,
                    question = "Generate a follow-up summary in valid JSON format.", answer = summaryJson, type = 3,
                    createdAt = now
                )
            )
        }
        launch()
        // With today's summary, Home shows the daily check-in.
        waitForText("Daily Check In")
        tap("Weekly stress trend")
        waitForText("Insights")

        // The strip holds the last seven days; today is selected with its summary and snippet.
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        (0..6).forEach { waitForText(today.minus(DatePeriod(days = it)).dayOfMonth.toString()) }
        waitForText("Work deadlines are keeping you awake.")
        waitForText("work deadlines")
        // The stored stress_level "high stress" appears as the label "High stress level".
        waitForText("High stress level")
        waitForText("Suggestions to improve stress level")
        waitForText("Take a short evening walk")
        waitForText("Write tomorrow's plan before bed")
        waitForText(userMessage)
        waitForText("Let us slow down together.")

        // Yesterday has no chat.
        tap(today.minus(DatePeriod(days = 1)).dayOfMonth.toString())
        waitForText("No conversation on this day")
        // An empty node list proves today's snippet is no longer on screen.
        assertTrue(compose.onAllNodes(hasText(userMessage)).fetchSemanticsNodes().isEmpty())

        // Back on today, the snippet's button opens that conversation with no input.
        tap(today.dayOfMonth.toString())
        tap("This Widget is being implemented!")
        // substring is needed because the answer's two lines form one text node, so the first line
        // alone never matches it exactly.
        waitForText("That sounds exhausting.", substring = true)
        waitForText(userMessage)
        // Waiting for idle first means an input field that composes late would still be caught by
        // the check for "type here".
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasText("type here")).fetchSemanticsNodes().isEmpty())
    }
}
