/*
 * Shows a conversation destination as a loading spinner, an error panel with a back button, or the
 * chat screen. The conversation id comes from the back-stack entry. A launched effect keyed on
 * that id runs loadConversation on a background dispatcher and then sets two remembered values,
 * isLoading and errorMessage. Those two values decide what each recomposition draws. The chat
 * screen is composed only after loading ends with no error, and it receives the same view model
 * instance the load was given.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zenbeno.melritia.theme.appBlack
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.ui.conversations.ChatScreen
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConversationRoute(private val conversationViewModel: ConversationViewModel, private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing id both give an empty string, and the load still
        // runs with it.
        val conversationId = backStackEntry.arguments?.getString("conversationId") ?: ""
        // Starts true so the spinner shows on the first composition, before the effect has had a
        // chance to run.
        var isLoading by remember { mutableStateOf(true) }
        var errorMessage by remember { mutableStateOf<String?>(null) }
        
        // Loading takes precedence over an error message inside this full-screen box.
        if (isLoading || errorMessage != null) {
            Box(
                modifier = Modifier.fillMaxSize().background(appBlack),
                contentAlignment = Alignment.Center
            ) {
                if (isLoading) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator(color = appGreen)
                        Spacer(modifier = Modifier.height(16.dp))
                        Text("Loading conversation...", color = Color.White)
                    }
                } else if (errorMessage != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(16.dp)) {
                        Text("Error loading conversation: $errorMessage", color = Color.White, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
                        Spacer(modifier = Modifier.height(16.dp))
                        // Pops this destination instead of retrying, because the effect reruns
                        // only when the id changes.
                        Button(onClick = { navController.popBackStack() }, colors = ButtonDefaults.buttonColors(containerColor = appGreen)) {
                            Text("Go Back")
                        }
                    }
                }
            }
        }

        // Keyed on the id, so recomposition does not restart the load; a new id cancels the
        // running load and starts another.
        LaunchedEffect(conversationId) {
            try {
                println("Loading conversation: $conversationId")
                // The load runs on the Default dispatcher. The flag writes below resume on the
                // effect's own context. The load reports a failure through its error state; any
                // message there counts as a failed load.
                val loadError = mutableStateOf("")
                withContext(Dispatchers.Default) {
                    // The error state read below is passed in, while the fourth argument is
                    // created inline and never kept, so only the error value comes back from the
                    // load.
                    loadConversation(conversationId, conversationViewModel, loadError, mutableStateOf(true))
                }
                // An empty string means success; any non-empty message, whatever its text, leads
                // to the "Conversation not found" error below.
                val success = loadError.value.isEmpty()
                
                if (success) {
                    println("Conversation loaded successfully")
                    isLoading = false
                    errorMessage = null
                } else {
                    println("Conversation load failed - conversation not found")
                    isLoading = false
                    errorMessage = "Conversation not found"
                }
            } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
                println("Conversation loading timeout: ${e.message}")
                isLoading = false
                errorMessage = "Loading timeout. Please try again."
            } catch (e: CancellationException) {
                println("Conversation loading cancelled")
                isLoading = false
            } catch (e: Exception) {
                println("Error loading conversation: ${e.message}")
                e.printStackTrace()
                isLoading = false
                errorMessage = e.message ?: "Unknown error occurred"
            }
        }
        
        // Only show ChatScreen when loading is complete and no error
        if (!isLoading && errorMessage == null) {
            ChatScreen(
                conversationViewModel = conversationViewModel,
                navController = navController,
                hideOverlays = true,
            )
        }
    }
}
