/*
 * Every submit method funnels into store. store adds the object as a new document in a collection
 * reference built once at construction, and it reports any exception as false, so callers see only
 * a Boolean.
 */
package com.zenbeno.melritia.data.remote

import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.firestore.FirebaseFirestore
import unnamed.Feedback
import unnamed.GeneralFeedback

/**
 * Every kind of feedback lands in the one feedback collection as a new document; Feedback's type
 * field tells chat, journal, bug report and suggestion apart.
 */
class FeedbackRepositoryImpl(
    private val firestore: FirebaseFirestore
) : FeedbackRepository {

    private val feedbackCollection = firestore.collection(FirestoreCollections.feedback)

    override suspend fun submitFeedback(feedback: GeneralFeedback): Boolean = store(feedback)

    override suspend fun submitChatFeedback(feedback: Feedback): Boolean = store(feedback)

    override suspend fun submitJournalFeedback(feedback: Feedback): Boolean = store(feedback)

    override suspend fun submitBugReport(feedback: Feedback): Boolean = store(feedback)

    override suspend fun submitSuggestion(feedback: Feedback): Boolean = store(feedback)

    /**
     * False when the write failed.
     */
    private suspend inline fun <reified T> store(feedback: T): Boolean = try {
        // Because store is inline with a reified T, add receives the concrete type, which it needs
        // to choose a serializer.
        feedbackCollection.add(feedback)
        true
    } catch (e: Exception) {
        false
    }
}
