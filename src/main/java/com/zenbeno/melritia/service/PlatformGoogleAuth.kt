/*
 * Runs Google Sign-In through the Activity Result API and exposes it as a suspend call that
 * returns a GoogleSignInResult. registerForActivity must run on a ComponentActivity before signIn,
 * because its stored launcher starts the sign-in intent and its callback finishes the call. signIn
 * parks its coroutine's resume in signInContinuation. The result callback parses the returned
 * intent, invokes that continuation with the ID token, server auth code and email or with an error
 * message, then clears it. After unregister drops the launcher, signIn reports that the launcher
 * is not registered.
 */
package com.zenbeno.melritia.service

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.zenbeno.melritia.models.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.tasks.await

class PlatformGoogleAuth (private val context: Context) {

    /**
     * Set by registerForActivity and cleared by unregister; signIn will not start while it is
     * null.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Links the launcher callback to the suspended signIn call, and is set only while a sign-in is
     * pending.
     */
    private var signInContinuation: ((GoogleSignInResult) -> Unit)? = null

    private val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
        .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
        .build()

    /**
     * Created lazily, on first use by signIn or signOut.
     */
    private val googleSignInClient by lazy { GoogleSignIn.getClient(context, gso) }
    fun registerForActivity(activity: ComponentActivity) {
        activityResultLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                val account = task.getResult(ApiException::class.java)
                signInContinuation?.invoke(
                    GoogleSignInResult(account.idToken, account.serverAuthCode, account.email)
                )
            } catch (e: ApiException) {
                signInContinuation?.invoke(
                    GoogleSignInResult(null, null, null, e.message)
                )
            }
            // Cleared after either outcome, so a stray later result cannot resume a coroutine that
            // has already finished.
            signInContinuation = null
        }
    }

    fun unregister() {
        activityResultLauncher?.unregister()
        activityResultLauncher = null
    }

    suspend fun signIn(): GoogleSignInResult = suspendCoroutine { continuation ->
        val currentActivity = ActivityManager.currentActivity
        if (currentActivity !is ComponentActivity) {
            continuation.resume(GoogleSignInResult(null, null, null, "No active activity found"))
            return@suspendCoroutine
        }

        if (activityResultLauncher == null) {
            continuation.resume(GoogleSignInResult(null, null, null, "Activity result launcher not registered"))
            return@suspendCoroutine
        }

        signInContinuation = { result ->
            continuation.resume(result)
        }

        try {
            val signInIntent = googleSignInClient.signInIntent
            activityResultLauncher?.launch(signInIntent)
        } catch (e: Exception) {
            // Cleared before resuming, so a failed launch resumes the coroutine only here.
            signInContinuation = null
            continuation.resume(GoogleSignInResult(null, null, null, e.message ?: "Failed to launch sign-in"))
        }
    }

    suspend fun signOut() {
        googleSignInClient.signOut().await()
    }

    /**
     * Checks only the locally cached last account and makes no network request.
     */
    fun isSignedIn(): Boolean =
        GoogleSignIn.getLastSignedInAccount(context) != null
}
