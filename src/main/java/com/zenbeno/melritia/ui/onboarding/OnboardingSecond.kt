package com.zenbeno.melritia.ui.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.navigation.NavRoutes
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import melritia.composeapp.generated.resources.Res
import melritia.composeapp.generated.resources.destress_logo

@Composable
fun CombinedOnboardingScreenSecond(
    navController: NavController,
    userPreferencesViewModel: UserPreferencesViewModel,
    platformWindow: PlatformWindow
) {
    // The background is black, so the status bar gets light icons to stay readable.
    SetStatusBarColor(platformWindow, bgBlack, darkIcons = false)

    var currentScreen by remember { mutableStateOf(OnboardingScreen.Breathing) }

    // Runs once when this screen enters composition: Breathing shows for 2.5 s, Sounds at 2.5 s,
    // then AntiStress at 5 s, where it stays. Leaving composition cancels the timer. Coming back
    // resets the sequence, because currentScreen is only remembered.
    LaunchedEffect(Unit) {
        delay(2500L)
        currentScreen = OnboardingScreen.Sounds
        delay(2500L)
        currentScreen = OnboardingScreen.AntiStress
    }

    val transition = slideInHorizontally(initialOffsetX = { it }, animationSpec = tween(300))

    // visible is always true, so only the enter slide from the right ever plays, on first
    // composition. The exit spec never runs while this composable is shown.
    AnimatedVisibility(
        visible = true,
        enter = transition,
        exit = slideOutHorizontally(targetOffsetX = { -it }, animationSpec = tween(300))
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(bgBlack),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(LocalAppDimens.current.small3),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Image(
                        modifier = Modifier.size(LocalAppDimens.current.topLogo),
                        painter = painterResource(Res.drawable.destress_logo),
                        contentDescription = ""
                    )
                }

                // weight(1f) gives this area whatever height is left after the logo row and the
                // 40% bottom panel. It keeps the panel pinned to the bottom.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The upper area switches in step with the bottom panels, driven by the same
                    // currentScreen value.
                    AnimatedVisibility(
                        visible = currentScreen == OnboardingScreen.Breathing,
                        enter = fadeIn(),
                        exit = slideOutHorizontally() + fadeOut()
                    ) {
                        Text("Breathing")
                    }

                    AnimatedVisibility(
                        visible = currentScreen == OnboardingScreen.Sounds,
                        enter = slideInHorizontally(initialOffsetX = { it }) + fadeIn(),
                        exit = slideOutHorizontally() + fadeOut()
                    ) {
                        HorizontalTicker()
                    }

                    AnimatedVisibility(
                        visible = currentScreen == OnboardingScreen.AntiStress,
                        enter = slideInHorizontally(initialOffsetX = { it }) + fadeIn(),
                        exit = slideOutHorizontally()
                    ) {
                        Text("antistress")
                    }
                }

                // fillMaxHeight(0.4f) takes 40% of the column's height. The top corners are
                // clipped before the background is drawn, so the fill follows the rounded shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.4f)
                        .clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
                        .background(Color(0xFF1F1F1F))
                        .padding(LocalAppDimens.current.medium2),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        // The three panels share one Box with TopCenter alignment. During a
                        // switch, the outgoing fade and the incoming fade overlap in the same
                        // spot.
                        AnimatedVisibility(
                            visible = currentScreen == OnboardingScreen.Breathing,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "BREATHING EXERCISE",
                                    color = Color.White,
                                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                                    fontFamily = AppFonts.interRegular,
                                    fontWeight = FontWeight.Bold
                                )

                                BreathingCircleAnimation()
                            }

                        }
                        AnimatedVisibility(
                            visible = currentScreen == OnboardingScreen.Sounds,
                            enter = fadeIn(animationSpec = tween(500)),
                            exit = fadeOut()
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "NATURAL SOUNDS",
                                    color = Color.White,
                                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                                    fontFamily = AppFonts.interRegular,
                                    fontWeight = FontWeight.Bold,
                                )

                                Spacer(modifier = Modifier.height(LocalAppDimens.current.medium1))

                                Text(
                                    text = "Tap the Activities icon at the bottom of the home screen to play calming sounds in loop",
                                    color = Color.White,
                                    fontSize = MaterialTheme.typography.titleSmall.fontSize,
                                    fontFamily = AppFonts.interRegular,
                                    textAlign = TextAlign.Center
                                )
                            }

                        }
                        AnimatedVisibility(
                            visible = currentScreen == OnboardingScreen.AntiStress,
                            enter = fadeIn(animationSpec = tween(500)),
                            exit = fadeOut()
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = "ANTISTRESS ACTIVITIES",
                                    color = Color.White,
                                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                                    fontFamily = AppFonts.interRegular,
                                    fontWeight = FontWeight.Bold
                                )

                                Spacer(modifier = Modifier.height(LocalAppDimens.current.medium1))

                                // Navigation is reachable only from the AntiStress panel, so
                                // sign-in cannot be opened before the 5 s sequence ends.
                                NavigationButton {
                                    navController.navigate(NavRoutes.SignInScreen.route)
                                }
                            }

                        }
                    }
                }
            }
        }
    }

}

@Composable
fun BreathingCircleAnimation() {
    // Starting at 0.5 sets the lower bound of the breathing circle to half the base radius.
    val animatedProgress = remember { Animatable(0.5f) }

    // animateTo on an infinite spec never returns. The coroutine lives until this composable
    // leaves composition. Each leg takes 4000 ms and Reverse plays it back, so one inhale and
    // exhale takes 8 s.
    LaunchedEffect(Unit) {
        animatedProgress.animateTo(
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(4000),
                repeatMode = RepeatMode.Reverse
            )
        )
    }

    androidx.compose.foundation.Canvas(
        modifier = Modifier.size(LocalAppDimens.current.stressRR)
    ) {
        val canvasCenter = Offset(size.width / 2, size.height / 2)
        // The radius is taken from the width alone, which relies on size() making the canvas
        // square. For example, a 200 px canvas gives a base radius of 100 px, and the animated
        // circle swings between 50 and 100 px.
        val baseRadius = size.width / 2

        drawCircle(
            color = Color(0xFF006D87).copy(alpha = 0.3f),
            radius = baseRadius,
            center = canvasCenter
        )

        drawCircle(
            color = Color(0xFF00A5CF).copy(alpha = 0.6f),
            radius = baseRadius * animatedProgress.value,
            center = canvasCenter
        )

        // This fixed ring matches the animation's 0.5 lower bound, so the animated circle never
        // shrinks inside it.
        drawCircle(
            color = Color(0xFF00A5CF).copy(alpha = 0.4f),
            radius = baseRadius * 0.5f,
            center = canvasCenter
        )

        // The radius here is 4 px rather than 4 dp, so the centre dot's visible size changes with
        // screen density.
        drawCircle(
            color = Color.White,
            radius = 4f,
            center = canvasCenter
        )
    }
}
