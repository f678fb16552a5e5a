/*
 * Checks Google sign-in reached through onboarding. An OK result must store an id token whose
 * email claim matches the configured account, mark onboarding as seen and show the account on
 * Profile. A cancelled result must show an error toast, keep the button enabled and store neither
 * a token nor the onboarding flag.
 */
package com.zenbeno.melritia

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.StandInSettings
import standin.UnsignedJwt

/** Google sign-in, from the sign-in screen a first run reaches through onboarding. */
class SignInTest : AppTestBase() {

    private val name = StandInSettings["google_account_name"]!!
    private val email = StandInSettings["google_account_email"]!!

    @Test
    fun continueWithGoogleSignsInTheAccountAndShowsItOnProfile() {
        openSignIn()
        tap("Continue with Google")
        answerGoogleSignIn(Activity.RESULT_OK, Intent())

        waitForText("Are you feeling stressed?")
        // The stored token is read back as JWT claims, and its email must be the configured
        // account's.
        val claims = UnsignedJwt.claims(runBlocking { prefs.userIdToken.first() }!!)
        assertEquals(email, claims["email"])
        storedEventually(true) { prefs.hasSeenOnboarding.first() }

        tap("Profile")
        waitForText(name)
        waitForText(email)
    }

    @Test
    fun cancelledSignInStaysOnTheSignInScreen() {
        openSignIn()
        tap("Continue with Google")
        answerGoogleSignIn(Activity.RESULT_CANCELED, null)

        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Something went wrong. Try again later" }
        compose.onNode(hasText("Continue with Google")).assertIsEnabled()
        // A user who never signed in has a null token, unlike the empty string left after logging
        // out.
        assertNull(runBlocking { prefs.userIdToken.first() })
        assertFalse(runBlocking { prefs.hasSeenOnboarding.first() })
    }
}
