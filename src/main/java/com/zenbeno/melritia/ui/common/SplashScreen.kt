/*
 * Shows a full-screen splash with a logo, a spinner and a status line, and runs one of two flows.
 * As an overlay (showSplash true) it waits until the conversation view model stops fetching,
 * pauses 500 ms and calls onFinished. Otherwise it collects the onboarding flag and loads all data
 * under a five-second limit in separate effects, then navigates once both are ready. The shared
 * hasNavigated flag stops either flow from finishing twice across recompositions.
 */
package com.zenbeno.melritia.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo

/**
 * Splash screen shown while data loads and the onboarding flag is read.
 */
@Composable
fun SplashScreen(
    conversationViewModel: ConversationViewModel,
    onFinished: (String) -> Unit = {},
    navController: NavController? = null,
    showSplash: Boolean = false,
    message: String = "Loading data..."
) {
    val coroutineScope = rememberCoroutineScope()
    // Remembered without a key, so only the first message is used; a later message argument does
    // not change the text shown.
    val statusMessage = remember { mutableStateOf(message) }
    val userPreferencesVM = koinViewModel<UserPreferencesViewModel>()
    // Null means the preference has not arrived yet, which is kept apart from false; navigation
    // waits for a non-null value.
    val hasSeenOnboarding = remember { mutableStateOf<Boolean?>(null) }
    val isFetching = conversationViewModel.isFetching.collectAsState()
    val isDataLoaded = remember { mutableStateOf(false) }
    val hasNavigated = remember { mutableStateOf(false) }

    // When shown as an overlay, finish once fetching is done instead of navigating
    if (showSplash) {
        // Wait for processing to finish
        LaunchedEffect(isFetching.value) {
            // The effect is keyed on isFetching, so it restarts whenever fetching toggles; if
            // fetching is already false on first composition, it finishes after the delay.
            if (!isFetching.value && !hasNavigated.value) {
                // Set after the 500 ms delay, so an effect cancelled during it (fetching started
                // again) leaves the flag clear for the next idle; onFinished is called at most once.
                delay(500)
                hasNavigated.value = true
                onFinished("done")
            }
        }
    } else {
        // Check hasSeenOnboarding flag
        LaunchedEffect(Unit) {
            // Each emitted value replaces the stored flag, which re-keys the navigation effect
            // below.
            userPreferencesVM.hasSeenOnboarding.collect { hasSeen ->
                println("SplashScreen: hasSeenOnboarding = $hasSeen")
                hasSeenOnboarding.value = hasSeen
            }
        }

        LaunchedEffect(Unit) {
            try {
                // A timeout throws TimeoutCancellationException, an Exception, so the catch logs
                // it. The finally block still marks the data as loaded, so navigation goes ahead
                // after a failure or a timeout.
                withTimeout(5000) {
                    conversationViewModel.summaryRepository.loadAllData(conversationViewModel)
                }
            } catch (e: Exception) {
                println("SplashScreen: Loading error or timeout: ${e.message}")
            } finally {
                isDataLoaded.value = true
            }
        }

        // Navigate only when both conditions are met AND navigation hasn't happened yet
        LaunchedEffect(hasSeenOnboarding.value, isDataLoaded.value) {
            val seen = hasSeenOnboarding.value
            // For example, seen = true with data loaded goes to HomeScreen, and seen = false goes
            // to OnboardingFirst; an effect running again after navigation skips on the flag.
            if (seen != null && isDataLoaded.value && !hasNavigated.value) {
                // With no navController nothing happens here and hasNavigated stays false.
                if (navController != null) {
                    hasNavigated.value = true

                    val nextRoute =
                        if (seen) NavRoutes.HomeScreen.route else NavRoutes.OnboardingFirst.route
                    println("SplashScreen: Navigating to $nextRoute")
                    navController.navigate(nextRoute) {
                        // Removing the splash route itself from the back stack means Back does not
                        // return to it.
                        popUpTo(NavRoutes.SplashScreen.route) { inclusive = true }
                    }
                }
            }
        }
    }

    // Splash UI
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(appBlack),
        contentAlignment = Alignment.Center
    ) {
        // The Box centres this column, and Top arrangement stacks the logo, spinner and text from
        // its top edge.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(Res.drawable.destress_logo),
                contentDescription = "App Logo",
                modifier = Modifier.size(150.dp)
            )
            Spacer(Modifier.height(32.dp))
            CircularProgressIndicator(color = appGreen)
            Spacer(Modifier.height(16.dp))
            Text(
                text = statusMessage.value,
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
