package com.zenbeno.melritia

import android.content.ContentProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.standin.OpenAiStandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Starts the app as its users do: AndroidApp (Robolectric creates it, with the app's Koin graph),
 * then MainActivity, with the local OpenAI stand-in server running.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val server = OpenAiStandInServer()
    protected lateinit var scenario: ActivityScenario<MainActivity>

    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    protected val prefs get() = koin<UserPreferencesRepo>()

    @Before
    fun startServices() {
        server.start()
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(
            Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>,
            "com.zenbeno.melritia.resources.AndroidContextProvider"
        )
    }

    @After
    fun stopServices() {
        if (::scenario.isInitialized) scenario.close()
        stopKoin()
        server.stop()
    }

    /** Marks onboarding as seen, as a returning user has it. */
    protected fun returningUser() = runBlocking { prefs.saveOnboardingStatus(true) }

    protected fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    protected fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
        compose.waitUntil(timeoutMs) {
            compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        }
}
