// Stand-in for dev.gitlive firebase-auth (the Kotlin Firebase Authentication API): a local sign-in
// service, one per process and kept in memory. A Google credential signs in the account its id
// token names; a user's id token is an unsigned JWT with its claims.
package dev.gitlive.firebase.auth

import dev.gitlive.firebase.Firebase
import standin.UnsignedJwt
import java.util.UUID

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.instance

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * The user each Google account (its id token's sub) has signed in or been linked as.
     */
    internal val googleUsers = mutableMapOf<String, FirebaseUser>()

    /**
     * The same Google account always signs in as the same user.
     */
    suspend fun signInWithCredential(authCredential: AuthCredential): AuthResult {
        val claims = authCredential.claims()
        val user = synchronized(this) {
            googleUsers.getOrPut(claims.getValue("sub")) { FirebaseUser(newUid()).apply { addGoogle(claims) } }
        }
        currentUser = user
        return AuthResult(user)
    }

    suspend fun signInAnonymously(): AuthResult {
        val user = FirebaseUser(newUid())
        currentUser = user
        return AuthResult(user)
    }

    suspend fun signOut() {
        currentUser = null
    }

    internal fun removed(user: FirebaseUser) {
        synchronized(this) { googleUsers.values.remove(user) }
        if (currentUser == user) currentUser = null
    }

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    internal companion object {
        val instance = FirebaseAuth()
    }
}

class FirebaseUser internal constructor(val uid: String) {
    var providerData: List<UserInfo> = emptyList()
        private set

    /**
     * name and email of the Google account, once one is added.
     */
    private var profile: Map<String, String> = emptyMap()

    internal fun addGoogle(claims: Map<String, String>) {
        profile = claims.filterKeys { it == "name" || it == "email" }
        providerData = providerData + UserInfo("google.com")
    }

    /**
     * Claims sub (the uid), name and email; forceRefresh changes nothing here.
     */
    suspend fun getIdToken(forceRefresh: Boolean): String? =
        UnsignedJwt.encode(mapOf("sub" to uid, "user_id" to uid) + profile)

    /**
     * Keeps the uid and adds the Google account; like Firebase, fails when that account already
     * belongs to another user.
     */
    suspend fun linkWithCredential(credential: AuthCredential): AuthResult {
        val claims = credential.claims()
        val auth = FirebaseAuth.instance
        synchronized(auth) {
            val owner = auth.googleUsers[claims.getValue("sub")]
            if (owner != null && owner != this) {
                throw IllegalStateException("This credential is already associated with a different user account.")
            }
            if (owner == null) addGoogle(claims)
            auth.googleUsers[claims.getValue("sub")] = this
        }
        return AuthResult(this)
    }

    /**
     * Signs the user out if it is the current one.
     */
    suspend fun delete() = FirebaseAuth.instance.removed(this)
}

class UserInfo internal constructor(val providerId: String)

class AuthResult internal constructor(val user: FirebaseUser?)

/**
 * Holds the Google id token it was made from.
 */
class AuthCredential internal constructor(private val idToken: String?) {
    internal fun claims() = UnsignedJwt.claims(idToken ?: throw IllegalArgumentException("No id token"))
}

object GoogleAuthProvider {
    fun credential(idToken: String?, accessToken: String?) = AuthCredential(idToken)
}
