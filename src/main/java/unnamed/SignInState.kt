/*
 * Sign-in screen state; isSuccess is a nullable string, not a flag.
 */
package unnamed

data class SignInState(
    val isSuccess: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
