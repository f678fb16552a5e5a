/*
 * Exercises the bottom bar and the anti-stress tab. Repeated tab switches must leave a single back
 * step to Home, and the Chat tab must open a new chat. The tab's volume dialog must write its
 * slider value into VolumeState.
 */
package com.zenbeno.melritia

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import com.zenbeno.melritia.ui.common.VolumeState
import dev.gitlive.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Bottom bar and anti-stress tab. */
class NavigationTest : AppTestBase() {

    private val home = "Are you feeling stressed?"

    /**
     * Back goes through the activity's dispatcher, the same path a system back press takes.
     */
    private fun pressBack() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun bottomBarSwitchesTabsWithoutGrowingTheBackStackAndOpensANewChat() {
        returningUser()
        runBlocking { koin<FirebaseAuth>().signInAnonymously() }
        launch()
        waitForText(home)
        // Three round trips come first, so any back stack entries added by switching tabs would
        // still be there when back is pressed below.
        repeat(3) {
            tap("Anti-stress")
            waitForText("Coming Soon")
            tap("Home")
            waitForText(home)
        }
        tap("Anti-stress")
        waitForText("Coming Soon")

        // One back from the tab leads Home, and from Home the app has nothing left to go back to.
        pressBack()
        waitForText(home)
        compose.waitForIdle()
        // With no enabled callbacks, no screen handles back any longer, so a system back would
        // leave the app.
        scenario.onActivity { assertFalse(it.onBackPressedDispatcher.hasEnabledCallbacks()) }

        tap("Chat")
        waitForText("How are you feeling?")
    }

    @Test
    fun antiStressTabShowsComingSoonAndItsVolumeDialogSetsTheVolume() {
        returningUser()
        launch()
        waitForText(home)
        tap("Anti-stress")
        waitForText("Anti-Stress")
        waitForText("Coming Soon")
        compose.waitForIdle()

        tap("Volume")
        // The slider has no text, so it is found by its SetProgress action.
        val slider = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)
        compose.waitUntil(5_000) { compose.onAllNodes(slider).fetchSemanticsNodes().isNotEmpty() }
        // SetProgress hands 0.2f to the slider's handler, and VolumeState is then compared within
        // a tolerance of 0.01.
        compose.onNode(slider).performSemanticsAction(SemanticsActions.SetProgress) { it(0.2f) }
        compose.waitForIdle()
        assertEquals(0.2f, VolumeState.volume.value, 0.01f)
    }
}
