/*
 * Three-state outcome of a review attempt: idle, succeeded or failed.
 */
package unnamed

sealed class ReviewState {
    object Idle : ReviewState()
    object Success : ReviewState()
    object Failure : ReviewState()
}
