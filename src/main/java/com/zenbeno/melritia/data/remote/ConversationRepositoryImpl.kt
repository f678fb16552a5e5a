/*
 * Reads and writes the signed-in user's conversations in Firestore, in a conversation
 * subcollection under that user's document in the user collection. Every public method first
 * resolves the current auth uid. Reads swallow failures and return null or an empty list, while
 * most writes throw IllegalStateException when no user is signed in. Conversations are matched by
 * their own "id" field, not by the Firestore document id, so delete and update first query for
 * that field and then act on each document id found. List reads come back newest first by
 * "createdAt".
 */
package com.zenbeno.melritia.data.remote

import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.QuerySnapshot
import dev.gitlive.firebase.firestore.where
import unnamed.ConversationModel

class ConversationRepositoryImpl(
    private val fsInstance: FirebaseFirestore,
    private val auth: FirebaseAuth
) : ConversationRepository {

    /**
     * Null when no user is signed in, and each caller decides whether that means returning empty,
     * returning silently or throwing.
     */
    private fun getCurrentUserId(): String? = auth.currentUser?.uid

    /**
     * Sorts by createdAt descending and limits to one, so the newest conversation is returned. It
     * returns null when signed out, when the collection is empty, or on any exception, including a
     * document that fails to decode.
     */
    override suspend fun fetchRecentConversation(): ConversationModel? {
        return try {
            getCurrentUserId()?.let { uid ->
                val conversations = fsInstance.collection(FirestoreCollections.userCollection)
                    .document(uid)
                    .collection(FirestoreCollections.conversationCollection)
                    .orderBy("createdAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                    .limit(1)
                    .get()

                // firstOrNull turns an empty result into null instead of throwing.
                conversations.documents.firstOrNull()?.data<ConversationModel>()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike fetchRecentConversation, a decode failure drops only that document. For example,
     * three stored documents with one malformed give a two-item list, still newest first. Being
     * signed out or a failed query gives an empty list.
     */
    override suspend fun fetchConversations(): MutableList<ConversationModel> {
        return try {
            getCurrentUserId()?.let { uid ->
                val conversations = fsInstance.collection(FirestoreCollections.userCollection)
                    .document(uid)
                    .collection(FirestoreCollections.conversationCollection)
                    .orderBy("createdAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                    .get()

                // Documents that fail to decode are skipped
                conversations.documents.mapNotNull { document ->
                    try {
                        document.data<ConversationModel>()
                    } catch (e: Exception) {
                        null
                    }
                }.toMutableList()
            } ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * add lets Firestore generate the document id, and the argument is returned as it was passed
     * in, so later lookups depend on the model's own id field rather than that generated id.
     */
    override suspend fun newConversation(conversation: ConversationModel): ConversationModel {
        val uid = getCurrentUserId()
            ?: throw IllegalStateException("User not authenticated")

        fsInstance.collection(FirestoreCollections.userCollection)
            .document(uid)
            .collection(FirestoreCollections.conversationCollection)
            .add(conversation)

        return conversation
    }

    override suspend fun deleteConversation(conversationId: String) {
        // Being signed out is a silent no-op here, unlike the update methods, which throw.
        val uid = getCurrentUserId() ?: return

        val querySnapshot = fsInstance.collection(FirestoreCollections.userCollection)
            .document(uid)
            .collection(FirestoreCollections.conversationCollection)
            .where { "id" equalTo conversationId }
            .get()

        // Every document whose id field matches is deleted, so duplicates are all removed. No
        // match deletes nothing.
        querySnapshot.documents.forEach { document ->
            fsInstance.collection(FirestoreCollections.userCollection)
                .document(uid)
                .collection(FirestoreCollections.conversationCollection)
                .document(document.id)
                .delete()
        }
    }

    /**
     * Gives the full newest-first snapshot, or null when signed out.
     */
    private suspend fun getFireBaseSnapShot(): QuerySnapshot? {
        return getCurrentUserId()?.let { uid ->
            fsInstance.collection(FirestoreCollections.userCollection)
                .document(uid)
                .collection(FirestoreCollections.conversationCollection)
                .orderBy("createdAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                .get()
        }
    }

    /**
     * Writes only summary and title to every matching document and leaves other fields as they
     * were. The not-found error is caught by the surrounding catch, so callers see it inside
     * "Failed to update conversation: …".
     */
    override suspend fun updateConversation(conversation: ConversationModel): ConversationModel {
        val uid = getCurrentUserId()
            ?: throw IllegalStateException("User not authenticated")

        // Get the document ID by first finding the conversation
        try {
            val querySnapshot = fsInstance.collection(FirestoreCollections.userCollection)
                .document(uid)
                .collection(FirestoreCollections.conversationCollection)
                .where { "id" equalTo conversation.id }
                .get()

            // Without this check, an unknown id would pass silently because the loop would have
            // nothing to update.
            if (querySnapshot.documents.isEmpty()) {
                throw IllegalStateException("Conversation not found: ${conversation.id}")
            }

            // Update summary and title on every matching document
            querySnapshot.documents.forEach { document ->
                fsInstance.collection(FirestoreCollections.userCollection)
                    .document(uid)
                    .collection(FirestoreCollections.conversationCollection)
                    .document(document.id)
                    .update(
                        "summary" to conversation.summary,
                        "title" to conversation.title
                    )
            }
        } catch (e: Exception) {
            throw IllegalStateException("Failed to update conversation: ${e.message}")
        }
        return conversation
    }

    /**
     * Updates only the first matching document, unlike updateConversation, which updates all
     * matches. set with merge = true writes the summary field and keeps the document's other
     * fields.
     */
    override suspend fun updateConversationSummary(conversationId: String, summary: String) {
        val uid = getCurrentUserId()
            ?: throw IllegalStateException("User not authenticated")

        try {
            println("Attempting to update summary for conversation: $conversationId")
            // Find the conversation document using the conversationId
            val querySnapshot = fsInstance.collection(FirestoreCollections.userCollection)
                .document(uid)
                .collection(FirestoreCollections.conversationCollection)
                .where { "id" equalTo conversationId }
                .get()

            if (querySnapshot.documents.isEmpty()) {
                println("No conversation found with ID: $conversationId")
                throw IllegalStateException("Conversation not found: $conversationId")
            }

            // Get the actual Firestore document ID - we must use the documentId, not the conversationId
            val firestoreDocId = querySnapshot.documents[0].id
            println("Found document with ID: $firestoreDocId")

            // Update using the set method on the document reference
            fsInstance.collection(FirestoreCollections.userCollection)
                .document(uid)
                .collection(FirestoreCollections.conversationCollection)
                .document(firestoreDocId)
                .set(mapOf("summary" to summary), merge = true)

            println("Summary updated successfully")
        } catch (e: Exception) {
            println("Error updating summary: ${e.message}")
            e.printStackTrace()
            // Every failure, including not-found, reaches callers as IllegalStateException
            // carrying only the message text.
            throw IllegalStateException("Failed to update conversation summary: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ConversationRepo"
    }
}
