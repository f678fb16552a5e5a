/*
 * Keeps one Firestore subscription document per user, using the user ID as the document ID, and
 * reads it back for the app. Every method except migration first checks whether the signed-in
 * Firebase user has a Google provider in providerData. Without one, writes return an error, the
 * status check reports false, and reads yield an unsaved one-day trial. For Google users,
 * getUserSubscription emits Loading and then the stored document, or a seven-day trial that
 * createDefaultSubscription writes when the document is missing or unreadable.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.SubscriptionStatus
import com.zenbeno.melritia.models.SubscriptionType
import com.zenbeno.melritia.models.UserSubscription
import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import unnamed.Resource
import kotlin.time.Duration.Companion.days

class SubscriptionRepositoryImpl(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) : SubscriptionRepository {

    /**
     * Each document ID in this collection is a user ID, so a user has at most one subscription
     * document.
     */
    private val subscriptionsCollection = firestore.collection(FirestoreCollections.subscriptionsCollection)

    private val TAG = "SubscriptionRepo"

    // Migrate subscription data from one user ID to another
    suspend fun migrateSubscriptionData(oldUserId: String, newUserId: String) {
        try {
            // Get the subscription data from the old account
            val oldDoc = subscriptionsCollection.document(oldUserId).get()
            // If the old account has no document, or its data deserializes to null, nothing is
            // written or deleted.
            if (!oldDoc.exists) {
                return
            }

            val oldSubscription = oldDoc.data<UserSubscription?>() ?: return

            // Create a new subscription object with the new user ID but keep all other data
            val newSubscription = oldSubscription.copy(
                userId = newUserId,
                lastUpdated = Clock.System.now()
            )

            // Save it under the new user ID
            val newDocRef = subscriptionsCollection.document(newUserId)
            val existingDoc = newDocRef.get()
            // Any document already under the new ID is removed first, so the new account ends up
            // holding only the migrated data.
            if (existingDoc.exists) {
                newDocRef.delete()
            }
            // The new copy is written before the old one is deleted, so if this write throws, the
            // old document stays in place.
            newDocRef.set(newSubscription)

            // Delete the old subscription data
            subscriptionsCollection.document(oldUserId).delete()
        } catch (e: Exception) {
            // Migration failures are ignored
        }
    }

    override suspend fun createOrUpdateSubscription(subscription: UserSubscription): Resource<UserSubscription> {
        return try {
            // Check if user is signed in with Google
            val isGoogleUser = auth.currentUser?.providerData?.any {
                // "google.com" is the provider ID Firebase Auth reports for Google sign-in, and
                // the check looks at the signed-in user rather than at subscription.userId.
                it.providerId == "google.com"
            } ?: false

            if (isGoogleUser) {
                // set replaces the whole document, and the Success carries the caller's object
                // rather than a copy re-read from Firestore.
                subscriptionsCollection.document(subscription.userId).set(subscription)
                // Return success with the same subscription object
                Resource.Success(subscription)
            } else {
                Resource.Error("User must be signed in with Google to create subscription")
            }
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Unknown error occurred")
        }
    }

    override fun getUserSubscription(userId: String): Flow<Resource<UserSubscription>> = flow {
        try {
            // Collectors always see Loading first, and each branch below then emits at most one
            // more value before the flow ends.
            emit(Resource.Loading())

            // Check if user is signed in with Google
            val isGoogleUser = auth.currentUser?.providerData?.any {
                it.providerId == "google.com"
            } ?: false

            if (!isGoogleUser) {
                // This one-day trial is built in memory and never saved, so its start and end
                // dates move forward on every collection.
                val now = Clock.System.now()
                emit(Resource.Success(UserSubscription(
                    userId = userId,
                    subscriptionStatus = SubscriptionStatus.TRIAL,
                    subscriptionType = SubscriptionType.FREE,
                    startDate = now,
                    endDate = now.plus(1.days), // 1 day from now
                    cancelAtPeriodEnd = false
                )))
                return@flow
            }

            val doc = subscriptionsCollection.document(userId).get()
            if (!doc.exists) {
                // If creating the default fails, it returns null and nothing is emitted, so the
                // flow ends after Loading with neither Success nor Error.
                createDefaultSubscription(userId)?.let {
                    emit(Resource.Success(it))
                }
                return@flow
            }

            try {
                // A document that deserializes to null or throws is overwritten with the seven-day
                // default.
                val subscription = doc.data<UserSubscription?>()
                if (subscription != null) {
                    emit(Resource.Success(subscription))
                } else {
                    createDefaultSubscription(userId)?.let {
                        emit(Resource.Success(it))
                    }
                }
            } catch (e: Exception) {
                // Fall back to a default subscription if the stored one can't be read
                createDefaultSubscription(userId)?.let {
                    emit(Resource.Success(it))
                }
            }
        } catch (e: Exception) {
            // Errors from the Firestore read land here, after Loading has already been emitted.
            emit(Resource.Error(e.message ?: "Unknown error occurred"))
        }
    }

    /**
     * Returns null instead of throwing when the write fails, which lets callers skip the emit. A
     * default created now ends exactly seven days later, with TRIAL status and the FREE type.
     */
    private suspend fun createDefaultSubscription(userId: String): UserSubscription? {
        return try {
            val now = Clock.System.now()
            val defaultSubscription = UserSubscription(
                userId = userId,
                subscriptionStatus = SubscriptionStatus.TRIAL,
                subscriptionType = SubscriptionType.FREE,
                startDate = now,
                endDate = now.plus(7.days),
                cancelAtPeriodEnd = false
            )
            subscriptionsCollection.document(userId).set(defaultSubscription)
            defaultSubscription
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun updateSubscriptionStatus(userId: String, status: SubscriptionStatus): Resource<Unit> {
        return try {
            val isGoogleUser = auth.currentUser?.providerData?.any {
                it.providerId == "google.com"
            } ?: false

            if (isGoogleUser) {
                // update changes only the subscriptionStatus field and keeps the rest of the
                // document, and any Firestore failure becomes an Error.
                subscriptionsCollection.document(userId).update("subscriptionStatus" to status)
                Resource.Success(Unit)
            } else {
                Resource.Error("User must be signed in with Google to update subscription")
            }
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Unknown error occurred")
        }
    }

    override suspend fun checkSubscriptionStatus(userId: String): Resource<Boolean> {
        return try {
            // Check if user is signed in with Google
            val isGoogleUser = auth.currentUser?.providerData?.any {
                it.providerId == "google.com"
            } ?: false

            if (!isGoogleUser) {
                return Resource.Success(false)
            }
            
            val subscription = subscriptionsCollection.document(userId).get()
            val docSubscription = subscription.data<UserSubscription?>()
            // Active needs ACTIVE status plus an end date that is either epoch zero, treated here
            // as open-ended, or later than now. For example, ACTIVE with yesterday's end date
            // gives false, and data that deserializes to null also gives false.
            val isActive = docSubscription?.let {
                it.subscriptionStatus == SubscriptionStatus.ACTIVE &&
                (it.endDate.toEpochMilliseconds() == 0L || it.endDate > Clock.System.now())
            } ?: false
            Resource.Success(isActive)
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Unknown error occurred")
        }
    }
}
