package com.zenbeno.melritia.ui.conversations

import kotlinx.coroutines.delay

/**
 * Handle chat back with automatic summary generation.
 *
 * Triggers the follow-up summary when the user leaves the chat.
 */
internal suspend  fun handleChatBackSummary(onFollowUpQuery:()-> Unit){
    // The 500 ms delay is fixed and does not wait on any result from onFollowUpQuery.
    println("handleChatBack: Generating follow-up summary")

    // Generate follow-up summary when leaving the chat
    onFollowUpQuery()

    // Short delay after triggering the summary
    delay(500)
}
