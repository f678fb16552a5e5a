/*
 * Starts the app once and records what it shows. It waits up to 15 s until the splash logo is gone
 * and some text is on screen. It then advances the Compose clock 8 s, draws the activity's decor
 * view into a bitmap and writes that bitmap as a PNG.
 */
package com.zenbeno.melritia

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test

/**
 * The README's start command (not part of the test run): starts the local OpenAI stand-in,
 * AndroidApp and MainActivity under Robolectric, waits past the splash, saves a screenshot to
 * target/screenshot.png and prints the texts on screen.
 */
class StartApp : AppTestBase() {

    @Test
    fun start() {
        launch()
        compose.waitUntil(15_000) { "App Logo" !in screenTexts() && screenTexts().isNotEmpty() }
        compose.mainClock.advanceTimeBy(8_000)
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory, and the output stream throws if the
            // target folder does not exist.
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: target/screenshot.png")
        println("On screen: " + screenTexts().joinToString(" | "))
    }
}
