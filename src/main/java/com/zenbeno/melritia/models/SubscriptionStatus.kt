/*
 * Subscription states with a parser that does not throw on bad names.
 */
package com.zenbeno.melritia.models

enum class SubscriptionStatus {
    ACTIVE,
    EXPIRED,
    CANCELLED,
    TRIAL;
    
    companion object {
        fun fromString(value: String): SubscriptionStatus {
            // valueOf matches exact case, so "active" or unknown text yields TRIAL.
            return try {
                SubscriptionStatus.valueOf(value)
            } catch (e: Exception) {
                TRIAL
            }
        }
    }
}
