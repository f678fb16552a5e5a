/*
 * Models feedback as one of three states: Loading with optional partial data, Success with data,
 * and Failure with a Throwable.
 */
package unnamed

sealed class FeedbackResult<out T> {
    data class Loading<out T>(val data: T? = null) : FeedbackResult<T>()
    data class Success<out T>(val data: T) : FeedbackResult<T>()
    /**
     * Because T is covariant, the Nothing type argument lets one Failure stand in for any
     * FeedbackResult<T>.
     */
    data class Failure(val exception: Throwable) : FeedbackResult<Nothing>()

    companion object {
        fun <T> loading(data: T? = null): FeedbackResult<T> = Loading(data)
        fun <T> success(data: T): FeedbackResult<T> = Success(data)
        fun failure(exception: Throwable): FeedbackResult<Nothing> = Failure(exception)
    }
}
