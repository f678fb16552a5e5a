// Stand-in for play-services-auth's GoogleSignIn (the real one signs in only through Google Play
// services): one local account, named in stand-in-settings.properties (google_account_name,
// google_account_email).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import standin.StandInSettings
import standin.UnsignedJwt
import java.util.UUID

object GoogleSignIn {
    /**
     * The options of the last sign-in intent handed out; they say what the account carries.
     */
    @Volatile
    internal var requested: GoogleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN

    @Volatile
    private var lastAccount: GoogleSignInAccount? = null

    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /**
     * Any result intent signs the local account in; none (the sign-in screen closed without a
     * result) fails with an ApiException.
     */
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        if (data == null) return Tasks.forException(ApiException(Status.RESULT_INTERNAL_ERROR))
        val name = StandInSettings["google_account_name"]
        val email = StandInSettings["google_account_email"]
        val claims = mapOf(
            "sub" to UUID.nameUUIDFromBytes(email.orEmpty().toByteArray()).toString(),
            "email" to email,
            "name" to name,
            "given_name" to name?.substringBefore(' ')
        )
        // Only what the last signInIntent's options asked for is filled in. Play services fills
        // the account from Google's records and hands out a Google-signed id token.
        val options = requested
        val account = GoogleSignInAccount(
            idToken = if (options.idToken) UnsignedJwt.encode(claims) else null,
            serverAuthCode = if (options.serverAuthCode) "stand-in-auth-code" else null,
            email = if (options.email) email else null
        )
        lastAccount = account
        return Tasks.forResult(account)
    }

    /**
     * The account is held in memory only, so this is null after a restart, while Play services
     * keeps the signed-in account across restarts; context is ignored.
     */
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = lastAccount

    internal fun signOut() {
        lastAccount = null
    }
}

class GoogleSignInAccount internal constructor(
    val idToken: String?,
    val serverAuthCode: String?,
    val email: String?
)

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    /**
     * An intent nothing answers here: the caller's activity result decides the outcome.
     */
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").also { GoogleSignIn.requested = options }

    fun signOut(): Task<Void> {
        GoogleSignIn.signOut()
        return Tasks.forResult(null)
    }
}

/**
 * Records which parts of the account were asked for (e-mail, id token, server auth code).
 */
class GoogleSignInOptions private constructor(
    internal val email: Boolean,
    internal val idToken: Boolean,
    internal val serverAuthCode: Boolean
) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.email
        private var idToken = options.idToken
        private var serverAuthCode = options.serverAuthCode

        fun requestEmail() = apply { email = true }

        /**
         * serverClientId is ignored here; in Play services it becomes the id token's audience.
         */
        fun requestIdToken(serverClientId: String) = apply { idToken = true }

        fun requestServerAuthCode(serverClientId: String) = apply { serverAuthCode = true }

        fun build() = GoogleSignInOptions(email, idToken, serverAuthCode)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(email = false, idToken = false, serverAuthCode = false)
    }
}
