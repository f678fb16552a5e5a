/*
 * Groups pricing strings; offerPrice and savePercentage may be null, others required.
 */
package com.zenbeno.melritia.models

data class SubscriptionPricing(
    val basePrice: String,
    val offerPrice: String?,
    val billingPeriod: String,
    val savePercentage: Int?
)
