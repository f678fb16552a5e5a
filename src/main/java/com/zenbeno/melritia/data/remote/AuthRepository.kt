/*
 * Declares the app's authentication operations. Each flow reports progress as Resource states for
 * the UI to collect, while deleteAccount returns a plain Result.
 */
package com.zenbeno.melritia.data.remote

import dev.gitlive.firebase.auth.AuthCredential
import dev.gitlive.firebase.auth.AuthResult
import kotlinx.coroutines.flow.Flow
import unnamed.Resource

/**
 * Each flow emits Loading, then one Success or Error.
 */
interface AuthRepository {
    fun googleSignIn(credential: AuthCredential): Flow<Resource<AuthResult>>
    fun linkGoogleAccount(credential: AuthCredential): Flow<Resource<AuthResult>>
    fun signInAnonymously(): Flow<Resource<AuthResult>>
    fun loginUser(email: String, password: String): Flow<Resource<AuthResult>>
    fun signOut(): Flow<Resource<Unit>>
    /**
     * This is a suspend function rather than a flow, so there is no Loading state.
     */
    suspend fun deleteAccount(): Result<Unit>
}
