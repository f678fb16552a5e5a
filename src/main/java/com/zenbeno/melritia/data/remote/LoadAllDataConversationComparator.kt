package com.zenbeno.melritia.data.remote

import kotlin.comparisons.compareValues
import unnamed.ConversationModel

//We use this for Load All data (newest first)
class LoadAllDataConversationComparator : Comparator<ConversationModel> {
    /**
     * Swapped arguments give newest first; a null createdAt sorts last.
     */
    override fun compare(a: ConversationModel, b: ConversationModel): Int =
        compareValues(b.createdAt, a.createdAt)
}
