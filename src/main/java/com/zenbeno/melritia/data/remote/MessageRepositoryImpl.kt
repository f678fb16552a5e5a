/*
 * Reads, listens to, adds and deletes message documents in the message sub-collection under the
 * signed-in user's document, filtered by conversationId. Every method first gets the current
 * user's uid and builds the same collection path, failing with IllegalStateException if no user is
 * signed in. The read methods return flows that run on ioDispatcher: fetchMessages sends one
 * result, while fetchRecentMessages sends a new list on each change. Failed writes are rethrown as
 * IllegalStateException carrying only the cause's message.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.MessageModel
import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.firestore.Direction
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.where
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

class MessageRepositoryImpl(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val ioDispatcher: CoroutineDispatcher
) : MessageRepository {

    override fun fetchMessages(conversationId: String): Flow<List<MessageModel>> = callbackFlow {
        try {
            // This throw is inside the try, so a missing user closes the flow with this exception
            // and the collector receives it.
            val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
            val messagesCollection = firestore
                .collection(FirestoreCollections.userCollection)
                .document(userId)
                .collection(FirestoreCollections.messageCollection)

            val query = messagesCollection
                .where { "conversationId" equalTo conversationId }
                .orderBy("createdAt", Direction.DESCENDING)

            // One-shot read: the full result is sent once, then the channel stays open
            val messages = query.get().documents.mapNotNull { doc ->
                doc.data<MessageModel>()
            }
            trySend(messages)
            // With no block, the flow does not complete after its single emission and stays open
            // until the collector cancels it.
            awaitClose()
        } catch (e: Exception) {
            close(e)
        }
    }.flowOn(ioDispatcher).catch {
        // Rethrowing passes upstream errors to the collector unchanged.
        throw it
    }

    override fun fetchRecentMessages(conversationId: String): Flow<List<MessageModel>> = callbackFlow {
        try {
            val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
            val messagesCollection = firestore
                .collection(FirestoreCollections.userCollection)
                .document(userId)
                .collection(FirestoreCollections.messageCollection)

            // Returns at most the two newest messages by createdAt. For example, with five
            // messages in the conversation, only the two latest arrive, newest first.
            val query = messagesCollection
                .where("conversationId", conversationId)
                .orderBy("createdAt", Direction.DESCENDING)
                .limit(2)
            // collect suspends for as long as the listener is active, so awaitClose is reached
            // only after the snapshots flow ends.
            query.snapshots.collect { snapshot ->
                val result = buildList {
                    snapshot.documents.forEach { document ->
                        val message = document.data<MessageModel>() ?: return@forEach
                        add(message)
                    }
                }
                // trySend does not suspend, and its result is not checked.
                trySend(result)
            }
            awaitClose() { }
        } catch (e: Exception) {
            close(e)
        }
    }.flowOn(ioDispatcher).catch {
        throw it
    }

    override suspend fun createMessage(message: MessageModel): MessageModel {
        // This check is outside the try, so a missing user throws this message unwrapped.
        val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
        try {
            val messagesCollection = firestore
                .collection(FirestoreCollections.userCollection)
                .document(userId)
                .collection(FirestoreCollections.messageCollection)

            // Firestore generates the document id. The returned value is the input as passed,
            // without that id.
            messagesCollection.add(
                message
            )

            return message

        } catch (
            e: Exception
        ) {
            // Only the cause's message is kept, not its type or stack.
            throw IllegalStateException("Failed to create message: ${e.message}")
        }
    }

    override suspend fun deleteMessage(messageId: String) {
        val userId = auth.currentUser?.uid ?: throw IllegalStateException("User not logged in")
        try {
            val messagesCollection = firestore
                .collection(FirestoreCollections.userCollection)
                .document(userId)
                .collection(FirestoreCollections.messageCollection)

            // This matches the stored "id" field, not the Firestore document id. No match means
            // nothing is deleted.
            val query = messagesCollection
                .where("id", messageId)

            val docs = query.get().documents
            docs.forEach {
                // Each match is deleted by its Firestore document id, one after another, and a
                // failure stops the loop.
                firestore
                    .collection(FirestoreCollections.userCollection)
                    .document(userId)
                    .collection(FirestoreCollections.messageCollection)
                    .document(it.id)
                    .delete()
            }

        } catch (
            e: Exception
        ) {
            throw IllegalStateException("Failed to delete message: ${e.message}")
        }
    }
}
