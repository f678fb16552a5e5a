/*
 * Defines each navigation destination as a singleton object of a sealed class, each holding its
 * route pattern string. Patterns with parameters use brace placeholders such as {type} or
 * {prompt}. Some objects add helpers that build a concrete route by filling in values, so the
 * helper strings must stay in step with the pattern text.
 */
package com.zenbeno.melritia.navigation

import android.net.Uri

sealed class NavRoutes(val route: String) {
    object SplashScreen : NavRoutes("splashScreen")
    object OnboardingFirst : NavRoutes("onboardingFirst")
    object OnboardingSecond : NavRoutes("onboardingSecond")
    object SignInScreen : NavRoutes("signinScreen")
    object HomeScreen : NavRoutes("homeScreen")
    object ProfileScreen : NavRoutes("profileScreen")
    object PaymentScreen : NavRoutes("paymentScreen?returnScreen={returnScreen}")

    // Builds the payment route, appending the return screen only when one is given
    fun PaymentScreen.createRoute(returnScreen: String?): String {
        /**
         * With null the route is just "paymentScreen"; with "homeScreen" it becomes
         * "paymentScreen?returnScreen=homeScreen". The value is not URI-encoded here, unlike in
         * ChatScreen.
         */
        val returnScreenParam = if (returnScreen != null) "?returnScreen=$returnScreen" else ""
        return "paymentScreen$returnScreenParam"
    }

    // Select avatar screen
    object SelectAvatarScreen : NavRoutes("avatarScreen")

    object MoodSelection : NavRoutes("moodSelection")
    object JournalEntryScreen : NavRoutes("journalEntry")
    object AnalysisScreen : NavRoutes("analysisScreen")
    object JournalDetailScreen : NavRoutes("journalDetailScreen")
    object AllJournal : NavRoutes("allJournal")
    object Insights : NavRoutes("insights")
    object BreathingSelection : NavRoutes("breathingSelection")
    object AntiStressScreen : NavRoutes("antiStressScreen")
    object SoothingSoundList : NavRoutes("soothingSoundList")
    object BreathingScreen : NavRoutes("breathingScreen/{type}") {
        fun createRoute(type: String) = "breathingScreen/$type"
    }
    object CalendarScreen : NavRoutes("calendarScreen")

    // Chat-related routes
    object ChatScreen : NavRoutes("chatScreen/{prompt}") {
        /**
         * Encoding keeps spaces or slashes inside one path segment, so "hi there" becomes
         * "hi%20there".
         */
        fun sendingPrompt(prompt: String) = "chatScreen/${Uri.encode(prompt)}"
    }

    object ChatScreenNew : NavRoutes("ChatScreenNew")
    object ChatScreenContinue : NavRoutes("ChatScreenContinue")
    object ViewChatScreen : NavRoutes("viewChatScreen/{conversationId}") {
        fun createRoute(conversationId: String) = "viewChatScreen/$conversationId"
    }

    /**
     * Callers must build both the mood and dateTimeJson path segments themselves.
     */
    object MoodJournalEntryScreen: NavRoutes("moodJournalEntry/{mood}/{dateTimeJson}")
}
