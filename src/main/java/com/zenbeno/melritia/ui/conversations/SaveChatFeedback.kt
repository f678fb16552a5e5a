package com.zenbeno.melritia.ui.conversations

import com.zenbeno.melritia.data.internal.viewmodel.UserPreferencesViewModel

/**
 * Saves chat feedback flag to user preferences.
 *
 * Marks that the user has provided feedback.
 */
internal suspend fun saveChatFeedback(
    userPreferencesViewModel: UserPreferencesViewModel
) {
    // Only ever writes true; nothing here clears the flag again.
    userPreferencesViewModel.saveChatFeedbackGiven(true)
}
