/*
 * Reaches the payment screen from a chat's free-chat banner, then subscribes with BillingStandIn
 * answering unpaid or paid. To reach the banner it signs in with Google, records fourteen chats
 * for today in prefs and starts one more chat. Results are read from the Firestore subscriptions
 * document keyed by the signed-in user's uid. That document is deleted during setup, so its
 * absence or content reflects only the current test.
 */
package com.zenbeno.melritia

import android.app.Activity
import android.content.Intent
import com.lanvivex.cbt.constants.FirestoreCollections
import com.zenbeno.melritia.models.SubscriptionStatus
import com.zenbeno.melritia.models.SubscriptionType
import com.zenbeno.melritia.models.UserSubscription
import com.zenbeno.melritia.standin.BillingStandIn
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.firestore.firestore
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Buy subscription, from the free-chat banner of a Google-signed-in user's 15th chat. */
class PaymentTest : AppTestBase() {

    /**
     * BillingStandIn is reset to unpaid after every test, so a paid answer set by one test never
     * carries into another.
     */
    @After
    fun billingAnswersUnpaidAgain() = BillingStandIn.answerPaid(false)

    @Test
    fun unpaidSubscriptionIsRefusedAndStoresNothingThenBackReturnsToTheChat() {
        openPaymentFromTheFifteenthChat()
        tap("Subscribe")
        waitForText("Payment was not completed")
        // A refused payment must leave no subscription document at all.
        assertFalse(subscriptionDocument().exists)

        tap("Back")
        waitForText("How are you feeling?")
    }

    @Test
    fun paidSubscriptionIsStoredActiveForTheChosenPlanAndReturnsToTheChat() {
        openPaymentFromTheFifteenthChat()
        // The paid answer is set before Subscribe is tapped, since the tap is what asks for
        // payment.
        BillingStandIn.answerPaid(true)
        tap("Yearly")
        tap("Subscribe")
        waitForText("How are you feeling?")

        val stored = subscriptionDocument().data<UserSubscription>()
        assertEquals(SubscriptionStatus.ACTIVE, stored.subscriptionStatus)
        assertEquals(SubscriptionType.YEARLY, stored.subscriptionType)
    }

    private fun subscriptionDocument() = runBlocking { subscriptionReference().get() }

    /**
     * The !! requires a signed-in user, which openPaymentFromTheFifteenthChat provides before this
     * is called.
     */
    private fun subscriptionReference() = Firebase.firestore.collection(FirestoreCollections.subscriptionsCollection)
        .document(Firebase.auth.currentUser!!.uid)

    /** Signs in with Google, has used 14 chats today, starts the 15th and taps the banner's link. */
    private fun openPaymentFromTheFifteenthChat() {
        openSignIn()
        tap("Continue with Google")
        answerGoogleSignIn(Activity.RESULT_OK, Intent())
        waitForText("Are you feeling stressed?")
        runBlocking {
            // the stand-in account is one Firebase user for the whole run: none of its earlier subscriptions
            subscriptionReference().delete()
            // Today's date is stored as the last reset date alongside the fourteen increments, so
            // the count applies to today.
            prefs.saveLastResetDate(Clock.System.todayIn(TimeZone.currentSystemDefault()).toString())
            repeat(14) { prefs.incrementChatCount() }
        }
        // This is the fifteenth chat, the one expected to show the Buy Subscription banner.
        tap("Chat")
        tap("Buy Subscription")
        waitForText("Monthly")
    }
}
