/*
 * Saves the signed-in user's nickname to a Firestore document keyed by their auth uid, returning a
 * Resource rather than throwing.
 */
package com.zenbeno.melritia.data.remote

import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.firestore.FirebaseFirestore
import kotlinx.datetime.Clock
import unnamed.Resource

class UserRepository(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    private val usersCollection = firestore.collection(FirestoreCollections.userCollection)

    suspend fun saveUserNickname(nickname: String): Resource<Unit> {
        return try {
            // No signed-in user throws here, which the catch turns into an Error with this
            // message.
            val userId = auth.currentUser?.uid ?: throw Exception("User not authenticated")
            val instant = Clock.System.now()

            // merge = true updates only these two fields, leaving the rest of the document intact.
            usersCollection.document(userId).set(
                mapOf(
                    "nickname" to nickname,
                    "updatedAt" to instant.toString()
                ),
                merge = true
            )
            Resource.Success(Unit)
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Failed to save nickname")
        }
    }
}
