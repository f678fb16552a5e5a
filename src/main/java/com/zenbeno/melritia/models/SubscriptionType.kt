/*
 * Subscription tiers with a parser that does not throw on bad names.
 */
package com.zenbeno.melritia.models

enum class SubscriptionType {
    FREE,
    MONTHLY,
    YEARLY;
    
    companion object {
        fun fromString(value: String): SubscriptionType {
            // Any string not exactly matching a constant, e.g. "yearly", yields FREE.
            return try {
                SubscriptionType.valueOf(value)
            } catch (e: Exception) {
                FREE
            }
        }
    }
}
