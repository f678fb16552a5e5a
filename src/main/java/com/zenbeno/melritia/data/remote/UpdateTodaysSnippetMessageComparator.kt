package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.MessageModel
import kotlin.comparisons.compareValues

//We use this for Update today's snippets (newest messages first)
class UpdateTodaysSnippetMessageComparator : Comparator<MessageModel> {
    /**
     * Swapped arguments sort descending, so a null createdAt lands at the end.
     */
    override fun compare(a: MessageModel, b: MessageModel): Int =
        compareValues(b.createdAt, a.createdAt)
}
