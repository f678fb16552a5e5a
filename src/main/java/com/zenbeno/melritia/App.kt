/*
 * Root composable that pulls shared dependencies from Koin and schedules the daily notification
 * check once. It ties the global audio player's lifetime to this composition and draws the
 * navigation graph inside the dimension theme, starting at the splash route. The NavController,
 * the preferences view model and the conversation view model are created here and passed into
 * AppNavigation together with the platform window, so the screens under it share these instances.
 */
package com.zenbeno.melritia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.compose.rememberNavController
import com.zenbeno.melritia.audio.GlobalAudioPlayer
import com.zenbeno.melritia.audio.rememberAudioManager
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.data.remote.AuthRepository
import com.zenbeno.melritia.navigation.AppNavigation
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.service.DailyNotificationScheduler
import com.zenbeno.melritia.theme.DimenTheme
import com.zenbeno.melritia.ui.analytics.AnalyticsWrapper
import com.zenbeno.melritia.ui.breathing.BreathingExerciseViewModel
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.utils.getPlatformWindow
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun App() {
    // Created with remember rather than through Koin, so this instance lasts only as long as App
    // stays in composition.
    val breathingExerciseViewModel = remember { BreathingExerciseViewModel() }
    val uiState by breathingExerciseViewModel.state.collectAsState()

    var phone by remember { mutableStateOf<String?>(null) }
    var email by remember { mutableStateOf<String?>(null) }
    var shouldStart by remember { mutableStateOf(false) }

    // Inject using Koin
    val authRepository = koinInject<AuthRepository>()
    // koinViewModel scopes the instance to the enclosing ViewModelStoreOwner, so it survives
    // recomposition and configuration changes, unlike the remembered breathing view model.
    val viewModel = koinViewModel<UserPreferencesViewModel>()
    println("AuthRepository injected")

    // Create NavController once at root level
    val navController = rememberNavController()

    // Initialize AnalyticsWrapper

    val analytics = koinInject<AnalyticsWrapper>()
    val dailyNotificationScheduler = koinInject<DailyNotificationScheduler>()
    // Keyed on Unit, so scheduling runs once when App enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { dailyNotificationScheduler.scheduleDailyCheck() }

    println("LaunchedEffect triggered")

    //Init GlobalPlayer
    val audioManager = rememberAudioManager()

    LaunchedEffect(Unit) {
        // Paired with the DisposableEffect below, so each entry into composition initializes the
        // global player and each exit releases it.
        GlobalAudioPlayer.initialize(audioManager)
    }

    DisposableEffect(Unit) {
        onDispose {
            // The player is global, so leaving composition, for example when the activity is
            // destroyed, tears it down for the whole app.
            GlobalAudioPlayer.release()
        }
    }

    DimenTheme {

        // Resolved inside the theme from the same owner as the preferences view model, and the
        // navigation graph receives this one instance.
        val conversationViewModel = koinViewModel<ConversationViewModel>()
        val window = getPlatformWindow()

        AppNavigation(
            navController = navController,
            conversationViewModel = conversationViewModel,
            userPreferencesViewModel = viewModel,
            startDestination = NavRoutes.SplashScreen.route,
            window = window
        )


    }
}
