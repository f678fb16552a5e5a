package com.zenbeno.melritia.data.remote

import kotlin.comparisons.compareValues
import unnamed.ConversationModel

//We use this for Weekly Chat Snippets (newest conversations first)
class WeeklyChatSnippetsConversationComparator : Comparator<ConversationModel> {
    /**
     * Swapped arguments sort newest first; compareValues puts a null createdAt last.
     */
    override fun compare(a: ConversationModel, b: ConversationModel): Int =
        compareValues(b.createdAt, a.createdAt)
}
