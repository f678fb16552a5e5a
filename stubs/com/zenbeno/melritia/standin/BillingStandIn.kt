// Stand-in for Google Play Billing (which bills only through the Play Store app and Google's
// servers): no purchase completes. Only a test's own call to answerPaid(true) makes purchases
// complete, so that the app's paid path can be tried.
package com.zenbeno.melritia.standin

object BillingStandIn {
    /**
     * productId never changes the outcome; only answerPaid does.
     */
    @Volatile
    private var paid = false

    /** For tests: whether the purchases that follow complete. */
    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }

    /** Runs the purchase of the product [productId]; true where it was paid. */
    suspend fun purchase(productId: String): Boolean = paid
}
