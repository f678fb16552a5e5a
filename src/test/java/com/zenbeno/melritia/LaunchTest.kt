/*
 * Checks both start paths: a first run pages through onboarding to the Google sign-in button, and
 * a returning user lands straight on Home.
 */
package com.zenbeno.melritia

import org.junit.Test

/** Launch and onboarding. */
class LaunchTest : AppTestBase() {

    @Test
    fun firstRunShowsOnboardingThatLeadsToSignIn() {
        launch()
        waitForText("CBT THERAPY")
        tap("Next")
        waitForText("BREATHING EXERCISE")
        waitForText("ANTISTRESS ACTIVITIES")
        tap("Next")
        waitForText("Continue with Google")
    }

    @Test
    fun returningUserSeesHome() {
        returningUser()
        launch()
        waitForText("Are you feeling stressed?")
    }
}
