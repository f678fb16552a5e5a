/*
 * Base for the app's Robolectric UI tests. Each test gets a freshly started OpenAiStandInServer
 * and signed-out auth and Google Sign-In, then launches MainActivity itself and drives it through
 * taps and waits on text. The empty compose rule attaches to whatever activity the scenario
 * starts, so nothing is on screen until launch runs. Helpers resolve app objects from the global
 * Koin graph, and every wait turns a timeout into an assertion that lists what the screen shows.
 * After each test the scenario closes and Koin stops, so the next test's application can start its
 * graph anew.
 */
package com.zenbeno.melritia

import android.content.ContentProvider
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.standin.OpenAiStandInServer
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as its users do: AndroidApp (Robolectric creates it, with the app's Koin graph),
 * then MainActivity, with the local OpenAI stand-in server running.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val server = OpenAiStandInServer()
    /**
     * Set by launch. stopServices closes it only if the test launched, and reading it earlier
     * throws.
     */
    protected lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Reads from GlobalContext, so it works only while the Koin graph started by the application
     * is running; stopKoin in stopServices ends it.
     */
    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * This is a getter, so each access asks Koin again instead of keeping one repository for the
     * whole test.
     */
    protected val prefs get() = koin<UserPreferencesRepo>()

    @Before
    fun startServices() {
        server.start()
        // the auth and Google Sign-In stand-ins live as long as the JVM: each test starts signed out
        runBlocking { Firebase.auth.signOut() }
        GoogleSignIn.getClient(ApplicationProvider.getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        // setupContentProvider creates the class named here and registers it under this authority.
        // The unchecked cast is needed because Class.forName returns an unbounded Class.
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

    /** On a first run, through both onboarding pages to the sign-in screen. */
    protected fun openSignIn() {
        launch()
        tap("Next")
        tap("Next")
        waitForText("Continue with Google")
    }

    /** Answers the Google sign-in activity the app started, as Android delivers its result. */
    protected fun answerGoogleSignIn(resultCode: Int, data: Intent?) {
        // Peeks, which leaves the request in place, until the app has started an activity for
        // result. Then it takes that request and delivers the given result to the activity.
        compose.waitUntil(5_000) {
            var started = false
            scenario.onActivity { started = shadowOf(it).peekNextStartedActivityForResult() != null }
            started
        }
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, resultCode, data)
        }
    }

    protected fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
        try {
            compose.waitUntil(timeoutMs) {
                compose.onAllNodes(shown(text, substring)).fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: ComposeTimeoutException) {
            // Turns the timeout into a failure that lists every visible text, so a wrong screen
            // shows up in the message.
            throw AssertionError("\"$text\" not shown; the screen shows ${screenTexts()}", e)
        }
    }

    /** A node that shows this text or has it as its content description. */
    protected fun shown(label: String, substring: Boolean = false) =
        hasText(label, substring) or hasContentDescription(label, substring)

    /** Waits until read gives expected: the app's saves finish off the test's thread, some on the main looper. */
    protected fun <T> storedEventually(expected: T, read: suspend () -> T) {
        // The looper is paused, so posted main-thread work runs only when it is idled here. Each
        // poll idles it, then reads the value and compares it with equals, for up to five seconds.
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); runBlocking { read() } == expected }
    }

    /** Waits for the text (or content description), then taps it as a user does. */
    protected fun tap(label: String, substring: Boolean = false) {
        waitForText(label, substring)
        // When several nodes match, the first in tree order is clicked.
        compose.onAllNodes(shown(label, substring)).onFirst().performClick()
    }

    /** Every text and content description on screen. */
    protected fun screenTexts(): List<String> =
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node ->
                node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
                    node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }
            }.filter { it.isNotBlank() }
}
