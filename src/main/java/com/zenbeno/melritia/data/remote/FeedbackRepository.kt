/*
 * Declares suspending submission calls for general, chat, journal, bug-report and suggestion
 * feedback, each reporting its outcome as a Boolean.
 */
package com.zenbeno.melritia.data.remote

import unnamed.Feedback
import unnamed.GeneralFeedback

interface FeedbackRepository {
    suspend fun submitFeedback(feedback: GeneralFeedback): Boolean
    suspend fun submitChatFeedback(feedback: Feedback): Boolean
    suspend fun submitJournalFeedback(feedback: Feedback): Boolean
    suspend fun submitBugReport(feedback: Feedback): Boolean
    suspend fun submitSuggestion(feedback: Feedback): Boolean
}
