/*
 * Declares every destination of the app's navigation graph and hosts it in a NavHost. invoke
 * remembers a builder that maps each route to a screen or destination object, and hands each one
 * the shared controller, window and the two view models. It then passes that builder to NavHost
 * with fade transitions. Route arguments are declared here with their types and defaults, so
 * destinations read typed values from the back stack entry they receive.
 */
package com.zenbeno.melritia.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel
import com.zenbeno.melritia.theme.bgBlack
import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel
import com.zenbeno.melritia.ui.payment.PaymentScreen
import com.zenbeno.melritia.ui.sounds.SoothingSoundsScreen
import com.zenbeno.melritia.utils.PlatformWindow

/**
 * Content of [AppNavigation]: a full-size black box holding the app's `NavHost`,
 * padded by the surrounding scaffold's insets. The graph builder is remembered
 * and rebuilt only when the controller, window or view models change.
 */
internal class AppNavigationContent(
    private val modifier: Modifier,
    private val navController: NavHostController,
    private val startDestination: String,
    private val window: PlatformWindow,
    private val userPreferencesViewModel: UserPreferencesViewModel,
    private val conversationViewModel: ConversationViewModel,
) {

    /**
     * Called with the insets from the surrounding scaffold, which are applied to the NavHost and
     * not to the outer box.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The box gives the black backdrop that shows during fades and behind the inset area.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(bgBlack),
            contentAlignment = Alignment.TopStart,
        ) {
            // Keying on the four collaborators returns the same lambda instance across
            // recompositions, so NavHost gets an unchanged builder. A new instance is created only
            // when one of those objects is replaced.
            val builder: NavGraphBuilder.() -> Unit = remember(
                navController,
                window,
                userPreferencesViewModel,
                conversationViewModel,
            ) {
                {
                    // Each destination object is built when its entry is composed and invoked with
                    // the animated content scope (this) and the back stack entry (it).
                    composable(NavRoutes.Insights.route) {
                        InsightsDestination(navController)(this, it)
                    }
                    // All four floats default to 0f, so a bare "breathingScreen" yields x = y =
                    // width = height = 0, and "breathingScreen?x=10&y=20" yields width = height =
                    // 0. The query form keeps this pattern distinct from the
                    // "breathingScreen/{type}" path route below.
                    composable(
                        route = "breathingScreen?x={x}&y={y}&width={width}&height={height}",
                        arguments = listOf(
                            navArgument("x") { type = NavType.FloatType; defaultValue = 0f },
                            navArgument("y") { type = NavType.FloatType; defaultValue = 0f },
                            navArgument("width") { type = NavType.FloatType; defaultValue = 0f },
                            navArgument("height") { type = NavType.FloatType; defaultValue = 0f },
                        ),
                    ) {
                        // BreathingRoute receives the entry holding the four float arguments
                        // parsed above.
                        BreathingRoute(navController, window, userPreferencesViewModel)(this, it)
                    }
                    composable(NavRoutes.ProfileScreen.route) {
                        ProfileRoute(navController)(this, it)
                    }
                    composable(NavRoutes.AntiStressScreen.route) {
                        AntiStressRoute(navController)(this, it)
                    }
                    composable(NavRoutes.SoothingSoundList.route) {
                        SoothingSoundsScreen(
                            window = window,
                            navController = navController,
                        )
                    }
                    // returnScreen is optional: a bare "paymentScreen" gives null.
                    composable(
                        route = NavRoutes.PaymentScreen.route,
                        arguments = listOf(navArgument("returnScreen") { type = NavType.StringType; nullable = true }),
                    ) {
                        // A null returnScreen is passed through unchanged, and arguments itself is
                        // read with a safe call.
                        PaymentScreen(navController, returnScreen = it.arguments?.getString("returnScreen"))
                    }
                    composable(NavRoutes.HomeScreen.route) {
                        HomeDestination(navController, window, conversationViewModel, userPreferencesViewModel)(this, it)
                    }
                    composable(NavRoutes.BreathingSelection.route) {
                        BreathingListDestination(navController, window, userPreferencesViewModel)(this, it)
                    }
                    composable(NavRoutes.SplashScreen.route) {
                        SplashDestination(conversationViewModel, navController)(this, it)
                    }
                    // The type is a path segment, so "breathingScreen/box" matches this route
                    // rather than the query route above.
                    composable(
                        route = "breathingScreen/{type}",
                        arguments = listOf(
                            navArgument("type") {
                                type = NavType.StringType
                                // Used when the entry carries no type value.
                                defaultValue = "box"
                            },
                        ),
                    ) {
                        BreathingScreenDestination(navController, window, userPreferencesViewModel)(this, it)
                    }
                    composable(NavRoutes.SignInScreen.route) {
                        SignInDestination(window, navController, userPreferencesViewModel)(this, it)
                    }
                    // prompt is a non-nullable string with no default, so navigating here requires
                    // a value for it in the route.
                    composable(
                        route = NavRoutes.ChatScreen.route,
                        arguments = listOf(navArgument("prompt") { type = NavType.StringType }),
                    ) {
                        // The entry passed on carries the parsed prompt argument.
                        ChatEntryWithArgs(navController, conversationViewModel)(this, it)
                    }
                    composable(NavRoutes.ChatScreenContinue.route) {
                        ChatRecentEntry(conversationViewModel, navController)(this, it)
                    }
                    composable(NavRoutes.ChatScreenNew.route) {
                        ChatNewEntry(conversationViewModel, navController)(this, it)
                    }
                    composable(NavRoutes.OnboardingFirst.route) {
                        OnboardingFirstEntry(navController, window)(this, it)
                    }
                    composable(NavRoutes.OnboardingSecond.route) {
                        OnboardingSecondEntry(navController, userPreferencesViewModel, window)(this, it)
                    }
                    // conversationId is required in the same way as prompt and reaches
                    // ConversationRoute through the back stack entry.
                    composable(
                        route = NavRoutes.ViewChatScreen.route,
                        arguments = listOf(navArgument("conversationId") { type = NavType.StringType }),
                    ) {
                        ConversationRoute(conversationViewModel, navController)(this, it)
                    }
                }
            }
            // startDestination must match one of the routes registered above, and the fade-in and
            // fade-out apply to every destination.
            NavHost(
                navController = navController,
                startDestination = startDestination,
                modifier = modifier.padding(paddingValues),
                enterTransition = { fadeIn() },
                exitTransition = { fadeOut() },
                builder = builder,
            )
        }
    }
}
