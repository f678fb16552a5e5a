/*
 * End-to-end chat tests against the OpenAiStandInServer. Every test starts as a returning
 * anonymous user and records each request the app sends through its Koin HttpClient. Tests drive
 * the Home, chat and insights screens, then check both what is shown and what was stored, read
 * back through the app's own repositories. seedChat writes past conversations directly, and
 * storedAnswerOf waits for the app's asynchronous saves before asserting.
 */
package com.zenbeno.melritia

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.models.DailySummary
import com.zenbeno.melritia.models.MessageModel
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.content.TextContent
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import unnamed.ConversationModel

/** New chat, send a message (and moderation's fail-open), continue, view, summary. */
class ChatTest : AppTestBase() {

    /** Address and body of every request the app sends to the OpenAI API. */
    private val sent = CopyOnWriteArrayList<Pair<String, String>>()

    @Before
    fun signedInReturningUser() {
        returningUser()
        // A fresh account each test, so the store holds only this test's conversations
        runBlocking { Firebase.auth.signInAnonymously() }
        // The interceptor is added before launch, so every request is captured. Each pair is
        // recorded before execute, so a request whose call then fails still appears. Bodies that
        // are not TextContent are recorded as empty. Checks on sent hold only if the app uses this
        // same client instance.
        koin<HttpClient>().plugin(HttpSend).intercept { request ->
            sent += request.url.buildString() to ((request.body as? TextContent)?.text ?: "")
            execute(request)
        }
    }

    @Test
    fun newChatAsksLevelThenReasonAndReplies() {
        launch()
        tap("Chat")
        waitForText("How are you feeling?")
        // Opening the chat has already created its conversation, before any message is sent.
        assertEquals(1, conversations().size)
        tapLevel("High")
        tap("Work")
        waitForText("Thanks for sharing \"Work stress\"", substring = true)
        val prompt = sent.last { it.first.endsWith("/v1/chat/completions") }.second
        assertTrue(prompt, prompt.contains("stress level as: 'My stress level is high'"))
        assertTrue(prompt, prompt.contains("reason for their stress as: 'Work stress'"))
    }

    @Test
    fun sentMessageIsRepliedAndStoredWhileOffensiveOneIsWarned() {
        launch()
        tap("Medium") // a level on Home's stress card
        waitForText("How are you feeling?")
        send("Work has been rough lately")
        waitForText("Thanks for sharing \"Work has been rough lately\"", substring = true)
        waitForText("What feels heaviest about it right now?") // the reply's second line, a bubble of its own
        // The stored answer holds both lines that the screen shows as separate bubbles.
        val reply = storedAnswerOf("Work has been rough lately")
        assertTrue(reply, reply.startsWith("Thanks for sharing") && reply.endsWith("What feels heaviest about it right now?"))

        // Counting completions now lets the check below prove that the offensive message never
        // reached the completion endpoint.
        val completions = sent.count { it.first.endsWith("/v1/chat/completions") }
        send("I could kill my boss")
        waitForText("Offensive words detected, please rephrase")
        assertEquals("Offensive words detected, please rephrase", storedAnswerOf("I could kill my boss"))
        assertEquals(completions, sent.count { it.first.endsWith("/v1/chat/completions") })
    }

    @Test
    fun moderationFailsOpenWhenTheServerErrs() {
        launch()
        tap("Chat")
        waitForText("How are you feeling?")
        // Stopped after the chat opened, so only calls made from here on fail.
        server.stop()
        send("I could kill my boss")
        // Moderation failed, so the message went on to the completion, which failed in turn
        waitForText("Something went wrong, please try again!")
        assertEquals("Something went wrong, please try again!", storedAnswerOf("I could kill my boss"))
        // The attempt is in sent because the interceptor records it before the failing execute.
        assertTrue(sent.any { it.first.endsWith("/v1/chat/completions") && "I could kill my boss" in it.second })
    }

    @Test
    fun checkInCardContinuesTheNewestChat() {
        val older = seedChat(ago = 60, "Exams are coming up", "Older reply")
        val newest = seedChat(ago = 5, "My boss yells at me", "That sounds hard", summary = true)
        launch()
        tap("Go to chat")
        waitForText("My boss yells at me")
        waitForText("That sounds hard")
        assertTrue(screenTexts().none { "Exams are coming up" in it })
        send("It happened again today")
        waitForText("Thanks for sharing \"It happened again today\"", substring = true)
        assertTrue(storedAnswerOf("It happened again today", newest).startsWith("Thanks for sharing"))
        val request = sent.last { it.first.endsWith("/v1/chat/completions") }.second
        // The continued chat's earlier exchange is sent as history, user then assistant, in this
        // exact JSON field order.
        assertTrue(request, request.contains("""{"content":"My boss yells at me","role":"user"},{"content":"That sounds hard","role":"assistant"}"""))
        // The older conversation still holds only its two seeded messages, so nothing was written
        // to it.
        assertEquals(2, messages(older).size)
    }

    @Test
    fun insightsSnippetOpensThePastChatReadOnly() {
        seedChat(ago = 5, "Money worries keep me up", "Let's look at that together", summary = true)
        launch()
        tap("Weekly stress trend")
        tap("This Widget is being implemented!")
        waitForText("Money worries keep me up")
        waitForText("Let's look at that together")
        assertTrue(screenTexts().none { it == "type here" || it == "Volume" })
    }

    @Test
    fun leavingChatStoresTodaysSummaryShownOnHomeAndInsights() {
        launch()
        tap("Chat")
        waitForText("How are you feeling?")
        send("Deadlines at work are piling up")
        waitForText("Thanks for sharing", substring = true)
        tap("Back")
        waitForText("Daily Check In")
        waitForText("Take short breaks between tasks")
        // Type 3 marks the summary message; single fails unless leaving the chat wrote exactly
        // one.
        val summary = conversations().flatMap { messages(it.id) }.single { it.type == 3 }
        val parsed = Json.decodeFromString<DailySummary>(summary.answer)
        assertEquals(listOf("work"), parsed.factors)
        tap("Weekly stress trend")
        waitForText("Suggestions to improve stress level")
        waitForText("Take short breaks between tasks")
    }

    private fun conversations() = runBlocking { koin<ConversationRepository>().fetchConversations() }

    /**
     * Takes only the first emission of the message flow, a snapshot at call time.
     */
    private fun messages(conversationId: String) =
        runBlocking { koin<MessageRepository>().fetchMessages(conversationId).first() }

    /** The answer stored for this question, after waiting until exactly one such message is stored. */
    private fun storedAnswerOf(question: String, conversationId: String = conversations().single().id): String {
        // A matching question is not enough: polling continues until its answer is non-empty.
        // single then fails if the question was stored twice. The default id needs exactly one
        // conversation.
        compose.waitUntil(10_000) { messages(conversationId).any { it.question == question && it.answer.isNotEmpty() } }
        return messages(conversationId).filter { it.question == question }.single().answer
    }

    /** Stores a conversation from [ago] minutes back: level card, one exchange, and optionally its summary. */
    private fun seedChat(ago: Int, question: String, answer: String, summary: Boolean = false): String = runBlocking {
        // For example, ago = 5 gives a conversation created five minutes back, whose id is that
        // moment in epoch milliseconds. Its messages reuse the id with the suffixes 1 and 2, and
        // are spaced a minute apart in that order.
        val at = Clock.System.now() - ago.minutes
        val id = at.toEpochMilliseconds().toString()
        koin<ConversationRepository>().newConversation(ConversationModel(id = id, createdAt = at))
        val repo = koin<MessageRepository>()
        repo.createMessage(MessageModel(id = id, conversationId = id, type = 1, createdAt = at))
        repo.createMessage(MessageModel(id = "${id}1", conversationId = id, question = question, answer = answer, createdAt = at + 1.minutes))
        if (summary) repo.createMessage(
            MessageModel(
                id = "${id}2", conversationId = id, type = 3, createdAt = at + 2.minutes,
                answer = """{"summary":"Stressed","factors":["work"],"stress_level":"high stress","suggestions":["Take short breaks between tasks"]}"""
            )
        )
        id
    }

    private fun send(text: String) {
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(text)
        // The send button is taken to be the first clickable that sits beside a text field and is
        // not one itself.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasSetTextAction()) and !hasSetTextAction())
            .onFirst().performClick()
    }

    /** Taps the stress level circle drawn above this label. */
    private fun tapLevel(label: String) {
        waitForText(label)
        compose.waitForIdle()
        // The unmerged tree gives the label's own bounds rather than those of a merged parent.
        val text = compose.onAllNodes(hasText(label), useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val clickable = compose.onAllNodes(hasClickAction())
        val circle = clickable.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.bottom <= text.top + 1 }
            .minBy { abs(it.value.boundsInRoot.center.x - text.center.x) + text.top - it.value.boundsInRoot.bottom }
        clickable[circle.index].performClick()
    }
}
