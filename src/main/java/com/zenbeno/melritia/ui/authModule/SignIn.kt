package com.zenbeno.melritia.ui.authModule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.analytics.AnalyticsViewModel
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import com.zenbeno.melritia.utils.Toast
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo

/**
 * Shows the Google sign-in entry point; on success it marks onboarding as done and moves to Home,
 * and on error it shows a generic toast while the raw error goes only to the console.
 */
@Composable
fun SignInScreen(
    viewModel: SignInViewModel = koinViewModel(),
    onResult: (String) -> Unit = {},
    window: PlatformWindow,
    navController: NavController,
    userPreferencesViewModel: UserPreferencesViewModel
) {
    val analyticsViewModel: AnalyticsViewModel = koinViewModel()
    SetStatusBarColor(window, bgBlack, false)
    var isLoading by remember { mutableStateOf(false) }
    val googleSignInState = viewModel.googleState.value
    val coroutineScope = rememberCoroutineScope()

    // Runs on first composition and again whenever googleSignInState changes by equality, so the
    // screen-view event is logged once per distinct state, not once per visit.
    LaunchedEffect(googleSignInState) {
        analyticsViewModel.logEvent("SignInScreenViewed")
        // Loading is checked first, so a state flagged as loading wins even if it also carries a
        // success or an error; an error is acted on only when success is null.
        if (googleSignInState.loading) {
            isLoading = true
        } else if (googleSignInState.success != null) {
            println("SignIn success: ${googleSignInState.success}")
            isLoading = false
            Toast.show("SignIn Successful")
            userPreferencesViewModel.saveOnboardingStatus(true)
            navController.navigate(NavRoutes.HomeScreen.route) {
                // With inclusive set, any existing Home entry and everything above it are popped
                // before the new one is pushed, so only one Home stays on the stack; if Home is
                // not on the back stack, nothing is popped.
                popUpTo(NavRoutes.HomeScreen.route) {
                    inclusive = true
                }
            }
            analyticsViewModel.logEvent("SignInSuccess", mapOf("screenName" to "SignInScreen"))
        } else if (googleSignInState.error.isNotEmpty()) {
            println("SignIn error: ${googleSignInState.error}")
            Toast.show("Something went wrong. Try again later")
            analyticsViewModel.logEvent("SignInError", mapOf("screenName" to "SignInScreen"))
            isLoading = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBlack)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(Res.drawable.destress_logo),
                contentDescription = "",
                modifier = Modifier.size(LocalAppDimens.current.stressRC)
            )
            Spacer(modifier = Modifier.height(LocalAppDimens.current.small3))
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Create account or log in with the options below",
                    modifier = Modifier.fillMaxWidth(0.95f),
                    color = Color.White,
                    fontSize = MaterialTheme.typography.titleMedium.fontSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(LocalAppDimens.current.small1))
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // Set here before the sign-in call so the button disables and the
                            // overlay appears at once, without waiting for the view model's state
                            // to report loading.
                            isLoading = true
                            viewModel.initiateGoogleSignIn()
                            analyticsViewModel.logEvent(
                                "SignInButtonClicked",
                                mapOf("screenName" to "SignInScreen")
                            )
                        }
                    },
                    enabled = !isLoading,
                    colors = ButtonColors(
                        containerColor = Color(0xFF1F202A),
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFF1F202A),
                        disabledContentColor = Color.White
                    )
                ) {
                    Text(text = "Continue with Google", color = Color.White)
                }
            }
        }

        // Dimmed overlay with a spinner while sign-in is in progress
        if (isLoading) {
            // Declared last in the Box, so it draws above the sign-in content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp),
                    color = Color.White
                )
            }
        }
    }
}

/**
 * Stateless; the caller owns the checked value and updates it from onCheckedChange.
 */
@Composable
fun TermsAndConditionsRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = LocalAppDimens.current.small2, vertical = LocalAppDimens.current.small1)
            .padding(top = LocalAppDimens.current.medium3),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = CheckboxDefaults.colors(
                checkedColor = Color.Black
            )
        )
        Spacer(modifier = Modifier.width(LocalAppDimens.current.extraSmall))
        Text(
            text = "by_continuing_you_accept",
            color = Color.Black,
            fontSize = MaterialTheme.typography.labelMedium.fontSize,
            lineHeight = MaterialTheme.typography.labelMedium.fontSize,
            maxLines = 2
        )

    }
}

@Composable
fun PrivacyPolicyRow(
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "privacy_policy",
            modifier = Modifier.clickable { onPrivacyPolicyClick() },
            color = Color.Gray,
            fontSize = MaterialTheme.typography.labelMedium.fontSize
        )
        Text(
            text = " | ",
            color = Color.Gray
        )
        Text(
            text = "terms",
            modifier = Modifier.clickable { onTermsClick() },
            color = Color.Gray,
            fontSize = MaterialTheme.typography.labelMedium.fontSize
        )
    }
}

@Composable
fun SignInButton(text: String, icon: DrawableResource, onClick: () -> Unit, enabled: Boolean) {
    // Fully qualified because the material3 Button is imported by its simple name; this Material 2
    // variant is the one that takes backgroundColor.
    androidx.compose.material.Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth().wrapContentHeight(),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.White,
            disabledBackgroundColor = Color.White
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(LocalAppDimens.current.small2+LocalAppDimens.current.small1)
            )

            Spacer(modifier = Modifier.width(LocalAppDimens.current.small2))
            Text(
                text = text,
                color = Color.Black,
                fontSize = MaterialTheme.typography.titleMedium.fontSize
            )
        }
    }
}
