/*
 * Holds Firestore collection names as shared strings, keeping each name's spelling in one place.
 */
package com.lanvivex.cbt.constants

object FirestoreCollections {
    val userCollection = "Kmp_users"
    val conversationCollection = "Kmp_conversations"
    val messageCollection = "Kmp_messages"
    val journalCollection = "Lumi_Kmp_journals"
      val feedback = "Kmp_feedback"
      val subscriptionsCollection = "Kmp_subscriptions"
}
