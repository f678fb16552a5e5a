package com.zenbeno.melritia.ui.authModule

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import com.zenbeno.melritia.data.remote.AuthRepository
import com.zenbeno.melritia.models.GoogleSignInState
import com.zenbeno.melritia.service.PlatformGoogleAuth
import dev.gitlive.firebase.auth.AuthCredential
import dev.gitlive.firebase.auth.AuthResult
import dev.gitlive.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.Resource
import unnamed.SignInState

/**
 * Each operation reports through its own holder, and the holders behave differently. The Channel
 * delivers each login state once, the shared flow drops values nobody is collecting, and the state
 * flows keep only their latest value.
 */
class SignInViewModel(
    private val repository: AuthRepository,
    private val platformAuth: PlatformGoogleAuth,
    private val userPreferencesRepo: UserPreferencesRepo
) : ViewModel() {

    /**
     * Channel() is a rendezvous channel, so each send in loginUser suspends until a collector
     * receives it. Each state goes to one collector only.
     */
    val _signInState = Channel<SignInState>()
    val signInState: Flow<SignInState> = _signInState.receiveAsFlow()

    private val _deleteAccountResult = MutableStateFlow<Result<Unit>?>(null)
    val deleteAccountResult: StateFlow<Result<Unit>?> = _deleteAccountResult

    val _googleState: MutableState<GoogleSignInState> = mutableStateOf(GoogleSignInState())
    val googleState: State<GoogleSignInState> = _googleState

    private val _isGoogleSignedIn = MutableStateFlow(false)
    val isGoogleSignedIn: StateFlow<Boolean> = _isGoogleSignedIn

    /**
     * This flow has no replay and no buffer. emit waits for current subscribers, and a result
     * emitted while nobody collects is lost.
     */
    private val _anonymousSignInResult = MutableSharedFlow<Resource<AuthResult>>()
    val anonymousSignInResult: SharedFlow<Resource<AuthResult>> = _anonymousSignInResult

    /**
     * The value is Loading before any sign-out has been requested, so Loading does not by itself
     * mean a sign-out is running.
     */
    private val _signOutState = MutableStateFlow<Resource<Unit>>(Resource.Loading())
    val signOutState: StateFlow<Resource<Unit>>
        get() = _signOutState

    /**
     * The value is in milliseconds and bounds both sign-out and account deletion.
     */
    private val OPERATION_TIMEOUT = 10000L // 10 seconds

    init {
        checkIfGoogleSignedIn()
    }

    /**
     * Checks if Google Sign-In is enabled/active and sets the corresponding state.
     * Ensures that the application reflects the current State of Google Sign-In Auth activation.
     */
    private fun checkIfGoogleSignedIn() {
        _isGoogleSignedIn.value = platformAuth.isSignedIn()
    }

    /**
     * Starts the Google Sign-In flow.
     *
     * @return A [Job] representing the coroutine executing the sign-in process.
     */
    fun initiateGoogleSignIn() = viewModelScope.launch {
        try {
            // Replacing the whole state clears any earlier user or error while the sign-in runs.
            _googleState.value = GoogleSignInState(loading = true)

            val signInResult = platformAuth.signIn()

            when {
                // Both tokens are required. If either is missing, the platform's own error is
                // shown, or a fallback message if it gave none.
                signInResult.idToken != null && signInResult.accessToken != null -> {
                    val credential = GoogleAuthProvider.credential(
                        idToken = signInResult.idToken,
                        accessToken = signInResult.accessToken
                    )

                    // This starts a separate coroutine in viewModelScope and returns at once. Its
                    // failures are handled inside googleSignInAndLink, not by the catch below.
                    googleSignInAndLink(credential)
                }

                else -> {
                    _googleState.value = GoogleSignInState(
                        error = signInResult.error ?: "Google Sign-in failed: Missing tokens"
                    )
                }
            }
        } catch (e: Exception) {
            _googleState.value = GoogleSignInState(
                error = e.message ?: "Google Sign-in failed"
            )
        }
    }

    /**
     * Links a Google account to the current user
     *
     * @param credential Google Auth Credential
     *
     * @return A [Job] representing the coroutine executing the process.
     */
    private fun linkGoogleAccount(credential: AuthCredential) = viewModelScope.launch {
        repository.linkGoogleAccount(credential).collect { result ->
            when (result) {
                is Resource.Success -> {
                    _googleState.value = GoogleSignInState(success = result.data)
                    refreshSignInState()
                }

                is Resource.Loading -> {
                    _googleState.value = GoogleSignInState(loading = true)
                }

                is Resource.Error -> {
                    _googleState.value = GoogleSignInState(error = result.message!!,)
                }
            }
        }
    }

    /**
     * Handles Google sign-in and account linking with Google Auth Credential
     *
     * @param credential Google Auth Credential
     *
     * @return A [Job] representing the coroutine executing the process.
     */
    fun googleSignInAndLink(credential: AuthCredential) = viewModelScope.launch {
        repository.googleSignIn(credential).collect { resource ->
            try {
                when (resource) {
                    is Resource.Loading -> {
                        _googleState.value = GoogleSignInState(loading = true)
                    }

                    is Resource.Error -> {
                        _googleState.value =
                            GoogleSignInState(error = resource.message ?: "Unknown error")
                    }

                    is Resource.Success -> {
                        // This holds the ID token. With forceRefresh false, a
                        // cached token is returned unless it has expired. If the user or the token
                        // is null, nothing is saved.
                        val idToken = resource.data?.user?.getIdToken(false)
                        idToken?.let { userPreferencesRepo.saveUserIdToken(it) }

                        _googleState.value = GoogleSignInState(success = resource.data)
                        // The Google flag is re-read from the platform after a successful sign-in.
                        refreshSignInState()
                    }
                }
            } catch (e: Exception) {
                _googleState.value = GoogleSignInState(error = e.message ?: "Sign-in failed")
            }
        }
    }

    /**
     * Signs out from Google Auth.
     *
     * Also clears the saved ID token and resets UI state.
     * If the operation exceeds the defined timeout, an error is emitted.
     *
     * @return A [Job] that manages the sign-out process.
     */
    fun signOut() = viewModelScope.launch {
        try {
            _signOutState.value = Resource.Loading()
            // One timeout covers all three steps. The block ends in collect, which returns Unit,
            // so null here can only mean a timeout. Steps that finished before the timeout are not
            // undone.
            withTimeoutOrNull(OPERATION_TIMEOUT) {
                // The stored token is overwritten before the platform and repository sign-outs, so
                // it is replaced even if a later step fails or times out.
                userPreferencesRepo.saveUserIdToken("")
                platformAuth.signOut()
                repository.signOut().collect { result ->
                    _signOutState.value = result
                    // The flag is cleared only on Success. After an error it keeps its previous
                    // value.
                    if (result is Resource.Success) {
                        _isGoogleSignedIn.value = false
                    }
                }

            } ?: run {
                _signOutState.value = Resource.Error("Operation timed out")
            }
        } catch (e: Exception) {
            _signOutState.value = Resource.Error(e.message ?: "Sign-out failed")
        }
    }

    /**
     * Refreshes the current sign-in state by checking whether Google Sign-In is active.
     * Updates the corresponding UI state.
     */
    private fun refreshSignInState() {
        _isGoogleSignedIn.value = platformAuth.isSignedIn()
    }

    /**
     * Signs in the user anonymously.
     *
     * The result of the sign-in attempt is emitted to [_anonymousSignInResult].
     */
    fun signInAnonymously() {
        viewModelScope.launch {
            repository.signInAnonymously().collect { resource ->
                _anonymousSignInResult.emit(resource)
            }
        }
    }

    /**
     * Logs in a user with the provided email and password.
     *
     * @param email The user's email.
     * @param password The user's password.
     * @return A [Job] representing the coroutine executing the login process.
     */
    fun loginUser(email: String, password: String) = viewModelScope.launch {
        repository.loginUser(email, password).collect { result ->
            when (result) {
                is Resource.Success -> {
                    // The repository collection pauses here until the UI receives this state.
                    _signInState.send(
                        SignInState(isSuccess = "Sign In Success")
                    )
                }

                is Resource.Loading -> {
                    _signInState.send(
                        SignInState(isLoading = true)
                    )
                }

                is Resource.Error -> {
                    _signInState.send(
                        SignInState(
                            error = result.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Deletes the current user's account and signs them in anonymously.
     *
     * The result of the operation is reflected in [deleteAccountResult].
     * If the operation times out, a failure with a timeout message is emitted.
     * @return A [Job] representing the coroutine executing the deletion process.
     */
    fun deleteAccount() = viewModelScope.launch {
        // The timeout covers both the deletion and the anonymous sign-in. A null result only means
        // a timeout, because the block otherwise ends in Unit.
        val result = withTimeoutOrNull(OPERATION_TIMEOUT) {
            val deleteResult = repository.deleteAccount()
            // Observers see the deletion result before the anonymous sign-in runs. On success,
            // that value is overwritten by the sign-in outcome. Loading emissions leave it
            // unchanged.
            _deleteAccountResult.value = deleteResult

            if (deleteResult.isSuccess) {
                // Sign in anonymously after successful deletion
                repository.signInAnonymously().collect { resource ->
                    if (resource is Resource.Success) {
                        _deleteAccountResult.value = Result.success(Unit)
                    } else if (resource is Resource.Error) {
                        _deleteAccountResult.value =
                            Result.failure(Exception(resource.message ?: "Anonymous sign-in failed"))
                    }
                }
            }
        } ?: run {
            _deleteAccountResult.value = Result.failure(Exception("Operation timed out"))
        }
    }
}
