package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.MessageModel
import kotlin.comparisons.compareValues

//We use this for Weekly data (oldest messages first)
class WeeklyDataMessageComparator : Comparator<MessageModel> {
    /**
     * Natural ascending order; compareValues ranks a null createdAt first.
     */
    override fun compare(a: MessageModel, b: MessageModel): Int =
        compareValues(a.createdAt, b.createdAt)
}
