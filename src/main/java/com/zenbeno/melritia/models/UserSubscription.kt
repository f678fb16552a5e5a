package com.zenbeno.melritia.models

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Stored in Firestore under the user's id; the instants serialize as ISO 8601 text.
 */
@Serializable
data class UserSubscription(
    val userId: String,
    val subscriptionStatus: SubscriptionStatus,
    val subscriptionType: SubscriptionType,
    val startDate: Instant,
    val endDate: Instant,
    val cancelAtPeriodEnd: Boolean,
    val lastUpdated: Instant = Clock.System.now()
)
