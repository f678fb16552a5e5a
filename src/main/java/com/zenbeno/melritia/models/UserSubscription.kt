package com.zenbeno.melritia.models

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

/**
 * Stored as the document Kmp_subscriptions/{userId}.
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
