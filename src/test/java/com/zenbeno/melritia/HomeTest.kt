/*
 * Drives Home through Compose UI tests on Robolectric. One test walks from Home to each screen it
 * links to and back. Part of that walk seeds a chat through the Koin repositories so that Home's
 * daily check-in card appears. The other test fills in the general feedback form and counts
 * matching documents in Firestore's Kmp_feedback collection. Both tests call returningUser before
 * launch and use the shared AppTestBase helpers tap and waitForText.
 */
package com.zenbeno.melritia

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.zenbeno.melritia.data.remote.ConversationRepository
import com.zenbeno.melritia.data.remote.MessageRepository
import com.zenbeno.melritia.models.MessageModel
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Home and its general feedback form. */
class HomeTest : AppTestBase() {

    @Test
    fun homeOpensEachOfItsScreens() {
        returningUser()
        // Signing in before launch means the app starts with a Firebase user already present,
        // ahead of the chat opened later in this test.
        runBlocking { Firebase.auth.signInAnonymously() }
        launch()
        waitForText("Are you feeling stressed?")

        tap("Sound Settings")
        compose.onNode(isDialog()).assertExists()
        // The dialog is dismissed through Robolectric's most recently shown Dialog, on the UI
        // thread where Dialog callbacks run, and the next line proves it closed.
        compose.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
        compose.onNode(isDialog()).assertDoesNotExist()

        tap("Profile")
        waitForText("support")
        tap("Back")
        tap("Breathing")
        waitForText("Breathing Exercises")
        tap("Back")
        tap("Soundscape")
        waitForText("Soothing Sounds")
        tap("Back")
        // This entry lies below the visible part of Home, so it is scrolled into view before the
        // click.
        compose.onNode(hasText("Weekly stress trend")).performScrollTo().performClick()
        waitForText("Insights")
        tap("Back")

        tap("Medium")
        waitForText("How are you feeling?")
        // The chat just opened is given a message and today's summary, as leaving a chat stores it.
        runBlocking {
            // The !! makes the test fail at once if tapping Medium did not create a conversation.
            val conversation = koin<ConversationRepository>().fetchRecentConversation()!!
            val messages = koin<MessageRepository>()
            messages.createMessage(MessageModel(conversationId = conversation.id, question = "Deadlines keep piling up at work"))
            // The type 3 message carries the summary JSON, and its factor "workload" is the text
            // Home's check-in is later expected to show.
            messages.createMessage(
                MessageModel(
                    conversationId = conversation.id, type = 3,
                    answer = """{"summary":"Work stress.","factors":["workload"],"stress_level":"high stress","suggestions":["Take a short walk"]}"""
                )
            )
        }
        // Back goes through the activity's dispatcher, as a system back press would, which leads
        // to Home.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Daily Check In")
        waitForText("workload")
        // Go to chat must reopen the seeded conversation, which is proven when its user message
        // appears.
        tap("Go to chat")
        waitForText("Deadlines keep piling up at work")
    }

    @Test
    fun generalFeedbackOfFourWordsOrMoreIsStored() {
        returningUser()
        launch()
        waitForText("Feedback directly to US")
        // Scrolled to the end, as the bottom bar covers the form until then
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Feedback directly to US")))
            .performTouchInput { swipeUp(startY = centerY, endY = top) }
        val field = compose.onNode(hasSetTextAction())
        val send = compose.onNode(hasContentDescription("Send"))

        // "Too short here" has three words, one below the minimum, so it is refused and nothing is
        // stored.
        field.performTextInput("Too short here")
        send.performClick()
        waitForText("Please provide at least 4 words")
        assertEquals(0, storedFeedback("Too short here"))

        // The nanoTime suffix makes the text unique, so exactly one matching document is expected
        // even if the collection already holds other feedback.
        val text = "Breathing exercises calm me ${System.nanoTime()}"
        field.performTextClearance()
        field.performTextInput(text)
        send.performClick()
        // The store and the toast come after the click returns, so both are polled for up to five
        // seconds each.
        compose.waitUntil(5_000) { storedFeedback(text) == 1 }
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Feedback submitted successfully" }
    }

    /** How many documents of Firestore's feedback collection hold this general feedback. */
    private fun storedFeedback(text: String) = runBlocking {
        // The whole collection is fetched and filtered in memory, and documents without a feedback
        // field never count.
        Firebase.firestore.collection("Kmp_feedback").get().documents
            .count { it.data<JsonObject>()["feedback"]?.jsonPrimitive?.content == text }
    }
}
