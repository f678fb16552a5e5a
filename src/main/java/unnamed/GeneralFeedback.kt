/*
 * Serializable holder for one free-text feedback message, encoded under the key feedback.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class GeneralFeedback(val feedback: String)
