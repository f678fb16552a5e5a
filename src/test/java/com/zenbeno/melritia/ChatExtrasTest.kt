/*
 * Covers what happens around a chat rather than in it: the feedback dialog and store review on the
 * fifth chat, the share sheet, speech input and the daily free-chat count. Before launching, each
 * test seeds the preferences (chat count, last reset date, share-sheet date) through
 * signedInWithChats or the repository. It then drives the UI and polls the preferences or
 * Firestore for what the app wrote. Two tests use the narrower 320dp window because their feedback
 * dialog holds a text field.
 */
package com.zenbeno.melritia

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.android.play.core.review.ReviewManager
import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import dev.gitlive.firebase.firestore.where
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSpeechRecognizer
import unnamed.Feedback

/** Chat feedback and review, share sheet, speech input, free-chat count. */
class ChatExtrasTest : AppTestBase() {

    /**
     * This is a getter, so each read takes the current date in the device's time zone.
     */
    private val today get() = Clock.System.todayIn(TimeZone.currentSystemDefault())

    /** A returning, signed-in user whose free-chat count today already stands at [count]. */
    private fun signedInWithChats(count: Int, lastResetDate: String = today.toString()) = runBlocking {
        returningUser()
        Firebase.auth.signInAnonymously()
        // Saving today as the last reset date keeps the app from resetting the count that the next
        // line seeds.
        prefs.saveLastResetDate(lastResetDate)
        repeat(count) { prefs.incrementChatCount() }
    }

    /** Opens a new chat from the bottom bar's centre button. */
    private fun startChat() {
        launch()
        tap("Chat")
        waitForText("How are you feeling?")
    }

    // Robolectric never idles a Dialog holding a text field on windows wider than 320dp
    // (robolectric/robolectric#8460), so this test runs at that width.
    @Test
    @Config(qualifiers = "w320dp-h914dp-xxhdpi")
    fun fifthChatAsksForFeedbackAndFiveStarsOffersTheReview() {
        // Four stored chats plus the one started below make five, and the fifth asks for feedback
        // on leaving.
        signedInWithChats(4)
        startChat()
        tap("Back")
        waitForText("how_is_your_experience_chatting_with_lumi_so_far")
        // nanoTime makes the message unique, so the Firestore query below finds exactly this
        // test's document and single does not fail on documents from other tests.
        val text = "Lovely chat ${System.nanoTime()}"
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(text)
        tap("submit")
        tap("OK")
        // Waits until the ReviewManager bound in Koin reports exactly one launched review flow.
        compose.waitUntil(5_000) { koin<ReviewManager>().reviewFlowsLaunched == 1 }

        storedEventually(true) { prefs.chatFeedbackGiven.first() }
        val stored = runBlocking {
            Firebase.firestore.collection(FirestoreCollections.feedback).where("message", text).get().documents
                .map { it.data<Feedback>() }.single()
        }
        assertEquals(5f, stored.rating)
        assertEquals("chatFeedback", stored.type)
        assertEquals(Firebase.auth.currentUser!!.uid, stored.userId)
    }

    @Test
    fun leavingAChatDaysAfterTheShareSheetSharesTheApp() {
        signedInWithChats(0)
        val longAgo = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).let {
            // Same time of day, four days back; the test relies on that gap to make the app show
            // Invite friends when the chat is left.
            kotlinx.datetime.LocalDateTime(it.date.minus(4, DateTimeUnit.DAY), it.time)
        }
        runBlocking { prefs.saveShareSheetShownDate(longAgo.toString()) }
        startChat()
        tap("Back")
        waitForText("Invite friends")
        // frame by frame, running the main thread's work between frames as a device does, so the
        // date is written while the chat goes away
        compose.mainClock.autoAdvance = false
        tap("Share")

        // nextStartedActivity takes the chooser from the application's shadow, which is where the
        // share intent was started.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com"))
        // Each poll runs pending main-thread work and one frame. It then checks that the stored
        // date-time begins with today's date, as its ISO string does.
        compose.waitUntil(5_000) {
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeByFrame()
            runBlocking { prefs.shareSheetShownDate.first() }!!.startsWith(today.toString())
        }
        compose.mainClock.autoAdvance = true
        waitForText("Are you feeling stressed?")
    }

    @Test
    fun micAsksForRecordAudioThenPutsTheRecognisedTextInTheInput() {
        signedInWithChats(0)
        startChat()
        // onLast takes the last matching clickable in tree order; both clicks below use the same
        // lookup.
        val mic = hasClickAction() and hasContentDescription("")
        compose.onAllNodes(mic).onLast().performClick()
        // Without the permission, the first click must request RECORD_AUDIO.
        scenario.onActivity { activity ->
            assertTrue(Manifest.permission.RECORD_AUDIO in
                shadowOf(activity).lastRequestedPermission.requestedPermissions)
        }

        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the grant in place the same click starts recognition. waitForIdle lets the app
        // create its recognizer before results are pushed to the latest one.
        compose.onAllNodes(mic).onLast().performClick()
        compose.waitForIdle()
        scenario.onActivity {
            val results = Bundle().apply {
                putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("I cannot sleep"))
            }
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        }
        waitForText("I cannot sleep")
    }

    // Each chat is started and left through the UI, so the count that the chat screen reads is the
    // one its own start has just written. The feedback dialog (a text field) needs the 320dp width.
    @Test
    @Config(qualifiers = "w320dp-h914dp-xxhdpi")
    fun chatsStartedOneAfterAnotherAreCountedAndTheFifthAsksForFeedback() {
        signedInWithChats(0)
        launch()
        // Four full round trips through Home, each starting and leaving a chat, so counts one to
        // four come from the UI alone.
        repeat(4) {
            tap("Chat")
            waitForText("How are you feeling?")
            tap("Back")
            waitForText("Are you feeling stressed?")
        }
        tap("Chat")
        waitForText("How are you feeling?")
        tap("Back")
        waitForText("how_is_your_experience_chatting_with_lumi_so_far")
        assertEquals(5, runBlocking { prefs.chatCount.first() })
    }

    @Test
    fun firstChatOfANewDayResetsTheCount() {
        // Fourteen chats dated yesterday: the first chat started today must reset the date and
        // leave the count at 1, not 15.
        signedInWithChats(14, lastResetDate = today.minus(1, DateTimeUnit.DAY).toString())
        startChat()
        storedEventually(today.toString()) { prefs.lastResetDate.first() }
        storedEventually(1) { prefs.chatCount.first() }
    }
}
