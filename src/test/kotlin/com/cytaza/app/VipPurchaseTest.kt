/*
 * Runs the SVIP payment page against the backend: the $19.99 price, an inactive and an active
 * coupon, a Pay whose payment sheet does not complete, and a Pay with the backend stopped. The
 * backend's request log shows that a payment was created but never confirmed, and StripeApi.isVip
 * stays false.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.cytaza.app.stripe.StripeApi
import com.cytaza.stubs.Backend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The SVIP page opens the payment sheet; coupons are checked; an unpaid payment shows its error. */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest {
    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose

    /**
     * Replacing the text instead of appending to it lets the one field be reused for each coupon.
     */
    private fun applyCoupon(code: String) {
        // the field is enabled again once the last check has ended
        app.waitUntil { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement(code)
        compose.onNodeWithText("Apply").performClick()
    }

    @Test
    fun couponsLowerTheTotalAndAnUnpaidPaymentShowsItsError() {
        app.signInFromMe("pay@example.com")
        compose.onNodeWithText("Screen Lock").performClick()
        compose.onNodeWithText("Open VIP").performClick()
        app.waitForText("Amount to Pay")
        compose.onAllNodesWithText("$19.99").assertCountEquals(2) // the price and the total

        // OLD10 fails with a toast; the test polls the latest toast because the check is
        // asynchronous.
        applyCoupon("OLD10") // inactive
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid coupon code" }
        applyCoupon("SAVE5")
        // SAVE5 shows a discount of -$5.0, and the total drops from $19.99 to $14.99.
        app.waitForText("-$5.0")
        compose.onNodeWithText("$14.99").assertIsDisplayed()

        compose.onNodeWithText("Pay").performClick()
        app.waitForText("The payment was not completed: no payment service is available.")
        // Create was posted but confirm was not, so the unfinished payment grants no VIP.
        assertTrue(Backend.requests.contains("POST /doom/stripe/create"))
        assertFalse(Backend.requests.contains("POST /doom/stripe/confirm"))
        assertFalse(StripeApi.isVip.value)

        // no backend: creating the payment fails and says so
        Backend.stop()
        compose.onNodeWithText("Pay").performClick()
        // Matched as a substring, since the IO exception text is only part of the error shown.
        app.waitUntil { compose.onAllNodes(hasText("IO exception", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
