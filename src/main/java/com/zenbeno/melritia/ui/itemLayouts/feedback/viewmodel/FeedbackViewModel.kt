/*
 * Exposes feedback submission and in-app review outcomes to the UI as two state flows. Each public
 * submit method passes one repository call to a shared launcher. That launcher runs the call in
 * viewModelScope and publishes Loading, then Success or Failure. The submission flow starts null
 * and goes back to null only through clearFeedbackSubmissionResult. The review flow starts Idle
 * and is changed only by triggerReview.
 */
package com.zenbeno.melritia.ui.itemLayouts.feedback.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenbeno.melritia.data.remote.FeedbackRepository
import com.zenbeno.melritia.helpers.InAppReviewHelper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import unnamed.Feedback
import unnamed.FeedbackResult
import unnamed.ReviewState

class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository
) : ViewModel(), KoinComponent {

    /**
     * Resolved from Koin on first access instead of through the constructor.
     */
    private val inAppReviewHelper: InAppReviewHelper by inject()

    private val _feedbackSubmissionResult = MutableStateFlow<FeedbackResult<Boolean>?>(null)
    val feedbackSubmissionResult: StateFlow<FeedbackResult<Boolean>?> = _feedbackSubmissionResult

    private val _reviewState = MutableStateFlow<ReviewState>(ReviewState.Idle)
    val reviewState: StateFlow<ReviewState> = _reviewState

    /**
     * A false return becomes Failure naming feedback.userId. A thrown Exception becomes Failure
     * that keeps the original as its cause.
     */
    private fun submitFeedback(
        feedback: Feedback,
        submitFunction: suspend (Feedback) -> Boolean
    ) {
        viewModelScope.launch {
            // Loading is published before the call. If two submissions overlap, whichever finishes
            // last sets the final value.
            _feedbackSubmissionResult.value = FeedbackResult.Loading()

            val result = try {
                val submissionSuccess = submitFunction(feedback)
                if (submissionSuccess) {
                    FeedbackResult.Success(true)
                } else {
                    FeedbackResult.Failure(Exception("Feedback submission failed for user: ${feedback.userId}"))
                }
            } catch (e: Exception) {
                FeedbackResult.Failure(Exception("Error during feedback submission: ${e.message}", e))
            }

            _feedbackSubmissionResult.value = result
        }
    }

    fun triggerReview() {
        viewModelScope.launch {
            try {
                val success = inAppReviewHelper.launchReviewFlow()
                // Both a false result and an Exception map to Failure, so once triggered the state
                // never returns to Idle.
                _reviewState.value = if (success) ReviewState.Success else ReviewState.Failure
            } catch (e: Exception) {
                _reviewState.value = ReviewState.Failure
            }
        }
    }

    fun submitChatFeedback(feedback: Feedback) {
        submitFeedback(feedback) { feedbackRepository.submitChatFeedback(feedback) }
    }

    fun submitJournalFeedback(feedback: Feedback) {
        submitFeedback(feedback) { feedbackRepository.submitJournalFeedback(feedback) }
    }

    fun submitBugReport(feedback: Feedback) {
        submitFeedback(feedback) { feedbackRepository.submitBugReport(feedback) }
    }

    fun submitSuggestion(feedback: Feedback) {
        submitFeedback(feedback) { feedbackRepository.submitSuggestion(feedback) }
    }

    fun clearFeedbackSubmissionResult() {
        // Restores the initial null, meaning no result is pending.
        _feedbackSubmissionResult.value = null
    }
}
