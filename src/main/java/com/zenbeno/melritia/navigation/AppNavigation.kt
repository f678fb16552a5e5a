/*
 * Builds the app's top-level Compose frame: a Scaffold whose bottom bar, centred docked new-chat
 * button and main content all follow the route of the current back stack entry. The button is
 * shown only on the Home and AntiStress routes. BottomNav draws one equally wide tab per entry in
 * bottomNavItems and highlights the tab whose route equals the current route. Both the button and
 * the tabs navigate with the same options: pop up to Home, save and restore state, single top.
 * Both read the route through currentBackStackEntryAsState, so they recompose after every
 * navigation.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.models.getDateTimeComponents
import com.zenbeno.melritia.theme.AppFonts
import com.zenbeno.melritia.theme.appGreen
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.theme.LocalAppDimens
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.utils.PlatformWindow
import com.zenbeno.melritia.utils.SetStatusBarColor
import kotlinx.coroutines.flow.MutableStateFlow
import org.jetbrains.compose.resources.painterResource

/**
 * List order sets the left-to-right tab order in BottomNav. With these two entries, each tab takes
 * half the bar width.
 */
val bottomNavItems = listOf(
    BottomNavItem.Home,
    BottomNavItem.AntiStress
)

@Composable
fun AppNavigation(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    conversationViewModel: ConversationViewModel,
    userPreferencesViewModel: UserPreferencesViewModel,
    window: PlatformWindow,
    startDestination: String,
) {
    // Runs on every composition of this frame and asks for light status bar icons, which suit the
    // black background colour passed here.
    SetStatusBarColor(window, bgBlack, darkIcons = false)

    var selectedIndex by remember { mutableStateOf(0) }
    var selectedRoute by remember { mutableStateOf(NavRoutes.HomeScreen.route) }
    val scope = rememberCoroutineScope()

    // The flow is remembered, so the same instance survives recomposition. It is also the key of
    // the LaunchedEffect below, so that collector is not restarted.
    val journalPageState = remember { MutableStateFlow(0) }
    var journalPage by remember { mutableStateOf(0) }

    // Collected as Compose state, so every navigation recomposes this function. Before the graph
    // has an entry the route is null, and then none of the route comparisons below match.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    // Chat, sign-in and onboarding routes
    val hideBottomBar = currentRoute == NavRoutes.ChatScreen.route
            || currentRoute == NavRoutes.ChatScreenNew.route
            || currentRoute == NavRoutes.ChatScreenContinue.route
            || currentRoute == NavRoutes.SignInScreen.route
            || currentRoute == NavRoutes.OnboardingFirst.route
            || currentRoute == NavRoutes.OnboardingSecond.route

    // Copies each value emitted by the flow into Compose state. The collector runs as long as this
    // composable stays in composition and is cancelled when it leaves.
    LaunchedEffect(journalPageState) {
        journalPageState.collect {
            journalPage = it
        }
    }

    val currentDate = getDateTimeComponents()

    Scaffold(
        bottomBar = {
            BottomBarOverlay(
                currentDestination = currentRoute,
                modifier,
                navController
            )
        },
        floatingActionButton = {
            if (currentRoute == NavRoutes.HomeScreen.route
                || currentRoute == NavRoutes.AntiStressScreen.route
            ) {

                // The route check just above shows this button only while the current route is
                // exactly Home or AntiStress. On any other route, or while the route is still
                // null, the button is absent from the layout.
                FloatingActionButton(
                    onClick = {
                        navController.navigate(NavRoutes.ChatScreenNew.route) {
                            // Pops everything above Home and saves the popped screens' state, so
                            // repeated jumps to chat never build a deep back stack, and Back from
                            // chat leads to Home. The splash start destination is no longer on the
                            // stack by then, so Home is the target.
                            popUpTo(NavRoutes.HomeScreen.route) {
                                saveState = true
                            }
                            // Tapping while already on the new-chat route does not push a second
                            // copy of it onto the stack.
                            launchSingleTop = true
                            // Brings back any state saved for the new-chat route the last time it
                            // was popped with saveState.
                            restoreState = true
                        }
                    },
                    modifier = Modifier.size(LocalAppDimens.current.bottomBarPlus),
                    shape = CircleShape,
                    backgroundColor = appGreen,
                    contentColor = Color.Black
                ) {
                    // The button's content comes from a shared lambda holder rather than being
                    // declared inline here.
                    AppNavigationLambdas.newChatIcon()
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = true,
        backgroundColor = Color.Transparent,
        content = { paddingValues ->
            AppNavigationContent(
                modifier,
                navController,
                startDestination,
                window,
                userPreferencesViewModel,
                conversationViewModel
            )(paddingValues)
        }
    )
}

@Composable
fun BottomNav(navController: NavController) {
    // Reads the route on its own rather than taking it from AppNavigation, so this bar recomposes
    // by itself on navigation.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(LocalAppDimens.current.bottomBarH),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        bottomNavItems.forEach { item ->
            val selected = currentRoute == item.route
            // weight(1f) on every Box splits the Row evenly among however many items the list
            // holds.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(Color(0xFF1F1F1F))
                    .clickable {
                        // Runs on every click, including a click on the tab that is already
                        // selected. launchSingleTop then keeps that click from stacking a
                        // duplicate entry.
                        navController.navigate(item.route) {
                            // Same pattern as the chat button. Each tab keeps its own saved state,
                            // and Back from any tab goes to Home rather than through every tab
                            // visited.
                            popUpTo(NavRoutes.HomeScreen.route) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // A tab counts as selected only when its route string exactly equals the
                    // current destination's route. With a null route, no tab is highlighted.
                    Icon(
                        painter = painterResource(item.icon),
                        contentDescription = item.title,
                        modifier = Modifier.size(LocalAppDimens.current.bottomIcon),
                        tint = if (selected) appGreen else Color(0xFFC3C3C3)
                    )
                    // Fixed 6.dp gap between icon and label, independent of the LocalAppDimens
                    // sizes used elsewhere.
                    Spacer(modifier = Modifier.height(6.dp))
                    // The label uses the same selected and unselected colours as the icon, so the
                    // two always change together.
                    Text(
                        text = item.title,
                        color = if (selected) appGreen else Color(0xFFC3C3C3),
                        fontSize = MaterialTheme.typography.titleSmall.fontSize,
                        fontFamily = AppFonts.interRegular
                    )
                }
            }
        }
    }
}
