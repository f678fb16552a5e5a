package com.zenbeno.melritia

import org.junit.Test

/** J1: the splash leads to onboarding on a first run, and to Home once onboarding was seen. */
class LaunchTest : AppTestBase() {

    @Test
    fun firstRunShowsOnboarding() {
        launch()
        waitForText("What's your stress level?")
    }

    @Test
    fun returningUserSeesHome() {
        returningUser()
        launch()
        waitForText("Are you feeling stressed?")
    }
}
