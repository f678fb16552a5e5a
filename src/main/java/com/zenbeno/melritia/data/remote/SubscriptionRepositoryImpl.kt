package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.SubscriptionStatus
import com.zenbeno.melritia.models.SubscriptionType
import com.zenbeno.melritia.models.UserSubscription
import com.lanvivex.cbt.constants.FirestoreCollections
import dev.gitlive.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.firestore.FirebaseFirestore
import dev.gitlive.firebase.firestore.ServerTimestampBehavior
import dev.gitlive.firebase.firestore.internal.SetOptions
import dev.gitlive.firebase.internal.DecodeSettingsImpl
import dev.gitlive.firebase.internal.EncodeSettingsImpl
import dev.gitlive.firebase.internal.EncodedObject
import dev.gitlive.firebase.internal.FirebaseEncoder
import dev.gitlive.firebase.internal.FirebaseListSerializer
import dev.gitlive.firebase.internal.FirebaseMapSerializer
import dev.gitlive.firebase.internal.asEncodedObject
import dev.gitlive.firebase.internal.asNativeMap
import dev.gitlive.firebase.internal.buildDecodeSettings
import dev.gitlive.firebase.internal.buildEncodeSettings
import dev.gitlive.firebase.internal.decode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.serializer
import unnamed.Resource
import kotlin.time.Duration.Companion.days

class SubscriptionRepositoryImpl(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) : SubscriptionRepository {

    private val subscriptionsCollection = firestore.collection(FirestoreCollections.subscriptionsCollection)

    private val TAG = "SubscriptionRepo"

    // Migrate subscription data from one user ID to another
    suspend fun migrateSubscriptionData(oldUserId: String, newUserId: String) {
        try {
            // Get the subscription data from the old account
            val oldDoc = subscriptionsCollection.document(oldUserId).get()
            if (!oldDoc.exists) {
                return
            }

            val oldSubscription = decodeSubscription(
                oldDoc.encodedData(ServerTimestampBehavior.NONE)
            ) ?: return

            // Create a new subscription object with the new user ID but keep all other data
            val newSubscription = oldSubscription.copy(
                userId = newUserId,
                lastUpdated = Clock.System.now()
            )

            // Save it under the new user ID
            val newDocRef = subscriptionsCollection.document(newUserId)
            val existingDoc = newDocRef.get()
            if (existingDoc.exists) {
                newDocRef.delete()
            }
            newDocRef.setEncoded(encodeValue(newSubscription), SetOptions.Overwrite)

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
                it.providerId == "google.com"
            } ?: false

            if (isGoogleUser) {
                subscriptionsCollection.document(subscription.userId).setEncoded(
                    encodeValue(subscription),
                    SetOptions.Overwrite
                )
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
            emit(Resource.Loading())

            // Check if user is signed in with Google
            val isGoogleUser = auth.currentUser?.providerData?.any {
                it.providerId == "google.com"
            } ?: false

            if (!isGoogleUser) {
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
                createDefaultSubscription(userId)?.let {
                    emit(Resource.Success(it))
                }
                return@flow
            }

            try {
                val subscription = decodeSubscription(
                    doc.encodedData(ServerTimestampBehavior.NONE)
                )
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
            emit(Resource.Error(e.message ?: "Unknown error occurred"))
        }
    }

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
            subscriptionsCollection.document(userId).setEncoded(
                encodeValue(defaultSubscription),
                SetOptions.Overwrite
            )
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
                subscriptionsCollection.document(userId).updateEncoded(encodeValue(mapOf("subscriptionStatus" to status)))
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
            val docSubscription = decodeSubscription(
                subscription.encodedData(ServerTimestampBehavior.NONE)
            )
            val isActive = docSubscription?.let {
                it.subscriptionStatus == SubscriptionStatus.ACTIVE &&
                (it.endDate.toEpochMilliseconds() == 0L || it.endDate > Clock.System.now())
            } ?: false
            Resource.Success(isActive)
        } catch (e: Exception) {
            Resource.Error(e.message ?: "Unknown error occurred")
        }
    }

    private fun decodeSubscription(value: Any?): UserSubscription? {
        return decode<UserSubscription>(
            serializer<UserSubscription>(),
            value,
            DecodeSettingsImpl.Builder().buildDecodeSettings()
        )
    }

    @OptIn(InternalSerializationApi::class)
    private inline fun <reified T : Any> encodeValue(value: T): EncodedObject {
        if (value is Map<*, *>) {
            require(value.keys.all { it is String }) {
                "$value is a Map containing non-String keys. Must be of the form Map<String, Any?>"
            }
        }

        val encoder = FirebaseEncoder(
            EncodeSettingsImpl.Builder().buildEncodeSettings()
        )
        // Fall back to a runtime serializer lookup when no compiled one is available
        @Suppress("UNCHECKED_CAST")
        val strategy: SerializationStrategy<T> = runCatching { serializer<T>() }.getOrElse {
            when (value) {
                is Map<*, *> -> FirebaseMapSerializer()
                is List<*> -> FirebaseListSerializer()
                is Set<*> -> FirebaseListSerializer()
                else -> value::class.serializer()
            } as SerializationStrategy<T>
        }
        encoder.encodeSerializableValue(strategy, value)

        val encodedValue = requireNotNull(encoder.value) {
            "$value was encoded as null. Must be of the form Map<String, Any?>"
        }

        return requireNotNull(encodedValue.asNativeMap()?.asEncodedObject()) {
            "$value was encoded as ${encodedValue::class}. Must be of the form Map<String, Any?>"
        }
    }
}
