/*
 * Runs each operation against FirebaseAuth inside a cold flow. Collecting it emits Loading, awaits
 * the Firebase call and emits Success. The trailing catch turns any thrown exception into one
 * Error, with a fixed fallback text when the exception has no message. Nothing runs until the flow
 * is collected, and collecting it twice repeats the call. Google sign-in and account deletion also
 * write the saved id token.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.data.internal.UserPreferencesRepo
import dev.gitlive.firebase.auth.AuthCredential
import dev.gitlive.firebase.auth.AuthResult
import dev.gitlive.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import unnamed.Resource

class AuthRepositoryImpl(
    private val firebaseAuth: FirebaseAuth,
    private val userPreferencesRepo: UserPreferencesRepo
) : AuthRepository {

    /**
     * The signed-in user's id token is saved, so the app knows the account on its next start.
     */
    override fun googleSignIn(credential: AuthCredential): Flow<Resource<AuthResult>> = flow {
        emit(Resource.Loading())
        val result = firebaseAuth.signInWithCredential(credential)
        // getIdToken(false) does not force a refresh. With no user or no token nothing is saved,
        // and the Boolean from saveUserIdToken is ignored, so Success is emitted either way.
        result.user?.getIdToken(false)?.let { userPreferencesRepo.saveUserIdToken(it) }
        emit(Resource.Success(result))
    }.catch { emit(Resource.Error(it.message ?: "Google sign-in failed")) }

    override fun linkGoogleAccount(credential: AuthCredential): Flow<Resource<AuthResult>> = flow {
        emit(Resource.Loading())
        // Linking needs a current user; without one, the exception message becomes the Error.
        val user = firebaseAuth.currentUser ?: throw IllegalStateException("User not authenticated")
        emit(Resource.Success(user.linkWithCredential(credential)))
    }.catch { emit(Resource.Error(it.message ?: "Linking the Google account failed")) }

    override fun signInAnonymously(): Flow<Resource<AuthResult>> = flow {
        emit(Resource.Loading())
        emit(Resource.Success(firebaseAuth.signInAnonymously()))
    }.catch { emit(Resource.Error(it.message ?: "Anonymous sign-in failed")) }

    override fun loginUser(email: String, password: String): Flow<Resource<AuthResult>> = flow {
        emit(Resource.Loading())
        emit(Resource.Success(firebaseAuth.signInWithEmailAndPassword(email, password)))
    }.catch { emit(Resource.Error(it.message ?: "Sign-in failed")) }

    override fun signOut(): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        // The saved id token is left in place here, unlike in deleteAccount.
        firebaseAuth.signOut()
        emit(Resource.Success(Unit))
    }.catch { emit(Resource.Error(it.message ?: "Sign-out failed")) }

    /**
     * Deletes the signed-in user and forgets its saved id token.
     */
    override suspend fun deleteAccount(): Result<Unit> = try {
        val user = firebaseAuth.currentUser ?: throw IllegalStateException("User not authenticated")
        // Deletion comes first: if it throws, the token stays and the failure is returned.
        user.delete()
        // Saves "" rather than removing the key, so userIdToken then emits an empty string, not
        // null.
        userPreferencesRepo.saveUserIdToken("")
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
