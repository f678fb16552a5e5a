/*
 * Wraps ConversationViewModel.setFollowUpQuery in an internal suspend function, adding no logic of
 * its own.
 */
package com.zenbeno.melritia.ui.conversations

import com.zenbeno.melritia.ui.conversations.viewmodel.ConversationViewModel

internal suspend fun setFollowUpQuery(conversationViewModel: ConversationViewModel){
    conversationViewModel.setFollowUpQuery()
}
