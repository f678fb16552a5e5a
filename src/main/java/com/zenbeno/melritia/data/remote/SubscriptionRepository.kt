/*
 * Declares the subscription operations a data source must provide. Writes and status checks return
 * a Resource once, while getUserSubscription returns a Flow that can deliver Resource values over
 * time.
 */
package com.zenbeno.melritia.data.remote

import com.zenbeno.melritia.models.SubscriptionStatus
import com.zenbeno.melritia.models.UserSubscription
import kotlinx.coroutines.flow.Flow
import unnamed.Resource

interface SubscriptionRepository {
    suspend fun createOrUpdateSubscription(subscription: UserSubscription): Resource<UserSubscription>
    suspend fun checkSubscriptionStatus(userId: String): Resource<Boolean>
    fun getUserSubscription(userId: String): Flow<Resource<UserSubscription>>
    suspend fun updateSubscriptionStatus(userId: String, status: SubscriptionStatus): Resource<Unit>
}
