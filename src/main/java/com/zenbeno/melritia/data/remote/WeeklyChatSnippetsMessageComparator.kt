package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.MessageModel
import kotlin.comparisons.compareValues

//We use this for Weekly Chat Snippets (newest messages first)
class WeeklyChatSnippetsMessageComparator : Comparator<MessageModel> {
    /**
     * Reversing a and b gives descending order; null createdAt values end last.
     */
    override fun compare(a: MessageModel, b: MessageModel): Int =
        compareValues(b.createdAt, a.createdAt)
}
