/*
 * Signs in a user with a fresh Google credential built as an unsigned JWT and launches to Profile.
 * It checks the account's name and email and the intents started by the privacy and contact rows.
 * It also checks that the bug report and suggestion dialogs store typed feedback in Firestore. Log
 * out and delete account must both return to sign-in. Started intents are popped from the
 * application shadow's queue, and openProfile drains that queue first so each nextStartedActivity
 * returns the intent from the tap just before it.
 */
package com.zenbeno.melritia

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.zenbeno.melritia.constants.privacyPolicyUrl
import com.zenbeno.melritia.constants.supportEmail
import com.zenbeno.melritia.constants.supportSubject
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.FirebaseUser
import dev.gitlive.firebase.auth.GoogleAuthProvider
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StandInSettings
import standin.UnsignedJwt
import java.util.UUID

/** Profile, opened from Home's top bar by a user signed in with the stand-in Google account. */
class ProfileTest : AppTestBase() {

    /**
     * Name and email come from StandInSettings, and !! fails the test class at construction if
     * either key is missing.
     */
    private val name = StandInSettings["google_account_name"]!!
    private val email = StandInSettings["google_account_email"]!!
    /**
     * The getter returns the application's shadow each time it is read, and that shadow records
     * the activities the app starts.
     */
    private val started get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    // Robolectric never idles a Dialog holding a text field on windows wider than 320dp
    // (robolectric/robolectric#8460), so this test runs at that width.
    @Test
    @Config(qualifiers = "w320dp-h914dp-xxhdpi")
    fun profileShowsTheAccountOpensSupportStoresFeedbackAndLogsOut() {
        val user = signedInUser()
        openProfile()
        waitForText(name)
        waitForText(email)

        tap("privacy policy terms and conditions")
        // nextStartedActivity removes the intent it returns, so the contact row's intent is the
        // next one in the queue.
        val privacy = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(privacyPolicyUrl, privacy.dataString)

        tap("contact us")
        val contact = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, contact.action)
        // The data holds only "mailto:", and the recipient travels in EXTRA_EMAIL.
        assertEquals("mailto:", contact.dataString)
        assertArrayEquals(arrayOf(supportEmail), contact.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(supportSubject, contact.getStringExtra(Intent.EXTRA_SUBJECT))

        // The dialog title is expected exactly as this key-like text, and the test waits for it
        // before typing.
        sendFeedback("report a bug", "could_you_provide_a_brief_for_the_bug_report", "The chart froze")
        // Each feedback row stores its own type value, here "BugReport" and "Suggestion" for the
        // next pair.
        assertEquals("BugReport", storedFeedback(user.uid, "The chart froze")?.get("type")?.jsonPrimitive?.content)
        sendFeedback("give suggestions", "give_your_valuable_suggestions_for_us", "Add rain at night")
        assertEquals("Suggestion", storedFeedback(user.uid, "Add rain at night")?.get("type")?.jsonPrimitive?.content)

        tap("log out")
        waitForText("Continue with Google")
        // Logging out must clear the stored token to an empty string and sign Firebase out; both
        // are polled for up to five seconds.
        compose.waitUntil(5_000) { runBlocking { prefs.userIdToken.first() } == "" && Firebase.auth.currentUser == null }
    }

    @Test
    fun deleteAccountReturnsToSignIn() {
        val user = signedInUser()
        openProfile()
        tap("delete account")
        waitForText("Continue with Google")
        assertEquals("", runBlocking { prefs.userIdToken.first() })
        // Afterwards the current user may be null or a different user, but never the deleted uid.
        assertNotEquals(user.uid, Firebase.auth.currentUser?.uid)
    }

    /**
     * A returning user signed in with the stand-in Google account (a Google id of its own, so this
     * test's user and documents are its own), its id token stored as sign-in stores it.
     */
    private fun signedInUser(): FirebaseUser = runBlocking {
        // A random sub claim gives each call a new Google id, so Firebase signs in a new user each
        // time.
        val googleToken = UnsignedJwt.encode(mapOf("sub" to UUID.randomUUID().toString(), "name" to name, "email" to email))
        val user = Firebase.auth.signInWithCredential(GoogleAuthProvider.credential(googleToken, null)).user!!
        // The id token and onboarding status are saved before launch, so the app starts as a
        // returning, signed-in user.
        prefs.saveUserIdToken(user.getIdToken(false)!!)
        prefs.saveOnboardingStatus(true)
        user
    }

    private fun openProfile() {
        launch()
        tap("Profile")
        waitForText("support")
        // This empties the started activities queue so earlier starts can't be taken for the
        // intents checked next.
        while (started.nextStartedActivity != null) Unit
    }

    private fun sendFeedback(row: String, title: String, text: String) {
        tap(row)
        waitForText(title)
        // The search is limited to a text field inside the dialog, so any other text field on
        // Profile can't match.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(text)
        tap("submit")
        // The toast is expected as this literal text.
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "we_got_your_feedback" }
        compose.onNode(isDialog()).assertDoesNotExist()
        // Resetting toasts makes the next sendFeedback wait for its own toast instead of matching
        // this one.
        ShadowToast.reset()
    }

    /** The feedback document this user stored with this message, if any. */
    private fun storedFeedback(uid: String, message: String): JsonObject? = runBlocking {
        // singleOrNull yields null both when no document matches and when several do, so
        // duplicates also fail the caller's assertion.
        Firebase.firestore.collection("Kmp_feedback").get().documents.map { it.data<JsonObject>() }
            .singleOrNull { it["userId"]?.jsonPrimitive?.content == uid && it["message"]?.jsonPrimitive?.content == message }
    }
}
