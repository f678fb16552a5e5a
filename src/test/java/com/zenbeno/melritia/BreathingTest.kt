/*
 * Drives the breathing screens through the UI and checks phase timing, stored durations and drawn
 * colours. The timing tests turn off the compose clock's auto-advance and move it by hand, so each
 * label is checked at an exact time after the start tap. They turn auto-advance back on before any
 * tap or waitForText that needs the UI to settle. The style test renders the whole window into a
 * bitmap, which relies on the native graphics mode set in AppTestBase.
 */
package com.zenbeno.melritia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color.blue
import android.graphics.Color.green
import android.graphics.Color.red
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Breathing exercises, their durations, the 4-7-8 style; and the stored durations' defaults. */
class BreathingTest : AppTestBase() {

    /** The exercise's drawing: the one clickable on the screen that is neither an icon button nor a slider. */
    private val exercise = hasClickAction() and
        /**
         * onNode(exercise) fails unless exactly one node matches. The exclusions keep icon
         * buttons, sliders and dialog contents from making the match ambiguous.
         */
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and
        SemanticsMatcher.keyNotDefined(SemanticsActions.SetProgress) and
        !hasAnyAncestor(isDialog())

    private fun openBreathingList() {
        returningUser()
        launch()
        waitForText("Are you feeling stressed?")
        tap("Breathing")
        waitForText("Breathing Exercises")
        compose.waitForIdle()
    }

    /** Scrolls the list to the text, then taps it. */
    private fun open(text: String, index: Int = 0) {
        waitForText(text)
        // index picks among repeated texts, such as each card's Change Duration. Scrolling first
        // brings a card below the fold into view before the click.
        compose.onAllNodes(hasText(text))[index].performScrollTo().performClick()
    }

    private fun tapExercise() {
        compose.waitForIdle()
        compose.onNode(exercise).performClick()
    }

    /** Starts the exercise with the clock under the test's hand, so the phases are seen at set times. */
    private fun startExercise() {
        compose.waitForIdle()
        // Idles first so the tap lands on a settled screen. From here, time moves only through
        // advanceTimeBy and advanceTimeByFrame calls.
        compose.mainClock.autoAdvance = false
        tapExercise()
    }

    /** Lets the given time pass, then the text must be on screen. */
    private fun shownAfter(ms: Long, text: String) {
        // Times add up from the start tap: calls with 1000, 2000 and 4500 ms check labels at 1, 3
        // and 7.5 s.
        compose.mainClock.advanceTimeBy(ms)
        assertTrue(
            "\"$text\" not shown after $ms ms; the screen shows ${screenTexts()}",
            compose.onAllNodes(shown(text)).fetchSemanticsNodes().isNotEmpty()
        )
    }

    /** The alpha the text is drawn with. */
    private fun alphaOf(text: String): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNode(hasText(text)).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        // single fails unless exactly one layout comes back. An alpha of 1 means the label is
        // drawn fully opaque.
        return layouts.single().layoutInput.style.color.alpha
    }

    @Test
    fun eachExerciseStartsRunsItsPhasesAndPauses() {
        openBreathingList()
        listOf("Box Breathing", "Triangle Breathing", "Rectangle Breathing", "4-7-8").forEach { title ->
            open(title)
            waitForText("Tap to start")
            startExercise()
            shownAfter(1_000, "Get ready...")
            assertEquals("$title: \"Get ready...\" faded", 1f, alphaOf("Get ready..."), 0.01f)
            shownAfter(2_000, "Inhale")
            shownAfter(0, "Cycle 1")
            // At 7.5 s the test expects every exercise, at its default durations, to show Hold.
            shownAfter(4_500, "Hold")
            tapExercise()
            shownAfter(100, "Tap to start")
            // Auto-advance must be back on for tap and waitForText to let the back navigation
            // finish.
            compose.mainClock.autoAdvance = true
            tap("Back")
            waitForText("Breathing Exercises")
            compose.waitForIdle()
        }
    }

    @Test
    fun changedDurationsAreStoredUsedByTheExerciseAndKeptAfterRestart() {
        openBreathingList()
        // "Change Duration" of 4-7-8 (index 0) is disabled; box, triangle and rectangle follow.
        open("Change Duration", 1)
        waitForText("Inhale/Exhale/Hold Duration (seconds)")
        // The labels are the Unicode minus sign, not a hyphen. Two taps take the box time from its
        // default of 4 down to 2.
        tap("−")
        tap("−")
        tap("Save")
        open("Change Duration", 2)
        waitForText("Phase Duration (seconds)")
        tap("+")
        tap("Save")
        open("Change Duration", 3)
        waitForText("Hold Duration (seconds)")
        // Rectangle: the first minus lowers inhale/exhale from 4 to 3, and two taps on the second
        // plus raise hold from 6 to 8.
        compose.onAllNodes(hasText("−"))[0].performClick()
        compose.onAllNodes(hasText("+"))[1].performClick()
        compose.onAllNodes(hasText("+"))[1].performClick()
        tap("Save")
        storedEventually(2) { prefs.boxBreathingPhaseTime.first() }
        storedEventually(5) { prefs.triangleBreathingPhaseTime.first() }
        storedEventually(3) { prefs.rectangleBreathingInhaleExhaleTime.first() }
        storedEventually(8) { prefs.rectangleBreathingHoldTime.first() }

        // Box breathing now inhales for 2 s: 3 s into it (after 2 s of "Get ready...") it holds,
        // where the default 4 s would still inhale.
        open("Box Breathing")
        waitForText("Tap to start")
        startExercise()
        // With a 2 s phase, the trace is Inhale at 3000 ms and Hold at 5000 ms.
        shownAfter(3_000, "Inhale")
        shownAfter(2_000, "Hold")

        // After a restart the dialog starts from the stored time.
        scenario.close()
        compose.mainClock.autoAdvance = true
        openBreathingList()
        open("Change Duration", 1)
        waitForText("Inhale/Exhale/Hold Duration (seconds)")
        waitForText("2")
    }

    @Test
    fun storedDurationsDefaultToFourFourFourAndSix() = runBlocking {
        // No activity is launched. Koin already runs because Robolectric created the application,
        // so these reads return the untouched defaults.
        assertEquals(4, prefs.boxBreathingPhaseTime.first())
        assertEquals(4, prefs.triangleBreathingPhaseTime.first())
        assertEquals(4, prefs.rectangleBreathingInhaleExhaleTime.first())
        assertEquals(6, prefs.rectangleBreathingHoldTime.first())
    }

    /** The colour drawn a little right of the exercise's centre, as the screen shows it. */
    private fun exerciseColor(): Int {
        compose.waitForIdle()
        val bounds = compose.onNode(exercise).fetchSemanticsNode().boundsInWindow
        var pixel = 0
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // bounds are in window coordinates, matching the decor view's bitmap. The sample sits
            // 15% of the node's width right of centre, which is 120 px on an 800 px node.
            pixel = bitmap.getPixel((bounds.center.x + bounds.width * 0.15f).toInt(), bounds.center.y.toInt())
        }
        return pixel
    }

    private fun hex(color: Int) = "%08X".format(color)

    private fun chooseStyle(forwardTaps: Int) {
        tap("Settings")
        waitForText("Choose breathing style")
        val arrowsAndSave = hasClickAction() and hasAnyAncestor(isDialog())
        // Index 1 of the dialog's clickables is taken as the forward arrow. The page counter must
        // then read one more than the number of taps, so two taps give 3/3.
        repeat(forwardTaps) { compose.onAllNodes(arrowsAndSave)[1].performClick() }
        waitForText("${forwardTaps + 1}/3")
        tap("Save")
        compose.waitForIdle()
    }

    @Test
    fun theFourSevenEightStyleChosenInSettingsIsDrawn() {
        openBreathingList()
        open("4-7-8")
        waitForText("Tap to start")
        // Style one: an empty water circle on the black screen.
        val one = exerciseColor()
        assertTrue("style one ${hex(one)}", blue(one) < 25)

        // Style two: pale blue breathing circles.
        chooseStyle(1)
        val two = exerciseColor()
        assertTrue("style two ${hex(two)}", blue(two) > 80 && green(two) > 60 && red(two) < 25)

        // Style three: the dark teal disc of the ring.
        chooseStyle(2)
        val three = exerciseColor()
        assertEquals(hex(0xFF1D2E34.toInt()), hex(three))

        // The chosen style breathes.
        startExercise()
        shownAfter(3_000, "Inhale")
    }

    @Test
    fun theStylePreviewCountsDownTheSecondsLeftInEachPhase() {
        openBreathingList()
        open("4-7-8")
        tap("Settings")
        waitForText("Choose breathing style")
        // The clock is stopped only once the dialog is open; the waits below step it one frame at
        // a time.
        compose.mainClock.autoAdvance = false
        // Style two previews the 4-7-8 cycle: 4 s inhale, 7 s hold, 8 s exhale.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[1].performClick()
        // mapOf keeps insertion order, so Hold is reached before Exhale. When each phase's label
        // first appears, its countdown must show the full length or one less.
        mapOf("Hold for 7" to listOf("7", "6"), "Exhale for 8" to listOf("8", "7")).forEach { (phase, full) ->
            compose.waitUntil(20_000) {
                compose.mainClock.advanceTimeByFrame()
                compose.onAllNodes(shown(phase)).fetchSemanticsNodes().isNotEmpty()
            }
            assertTrue("$phase starts at ${screenTexts()}", screenTexts().any { it in full })
        }
        compose.mainClock.autoAdvance = true
    }
}
