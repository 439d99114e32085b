/*
 * Signs in, opens the VIP payment page from Screen Lock and sets both test switches, so the
 * payment sheet reports Completed and the backend reports the payment as paid. Paying must then
 * open Set Password, save both PINs and show (VIP) after Back.
 */
package com.cytaza.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cytaza.stubs.Backend
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A completed payment is confirmed by the backend, grants VIP and offers to set the passwords. */
@RunWith(RobolectricTestRunner::class)
class VipPaymentCompletedTest {
    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose

    @Test
    fun aCompletedPaymentGrantsVipAndOffersTheSetPasswordDialog() {
        app.signInFromMe("paid@example.com")
        compose.onNodeWithText("Screen Lock").performClick()
        compose.onNodeWithText("Open VIP").performClick()
        app.waitForText("Amount to Pay")

        // this test's own calls: the card is paid and the backend sees it
        PaymentSheet.testResult = PaymentSheetResult.Completed
        Backend.paid = true
        compose.onNodeWithText("Pay").performClick()

        app.waitForText("Set Password")
        // The first text field takes the unlock password and the second the security password, as
        // the preference checks below show.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("1357")
        fields[1].performTextInput("2468")
        compose.onNodeWithText("Confirm").performClick()
        // Polls because the security password may be stored after Confirm returns; once it is, the
        // unlock password is expected to be stored already.
        app.waitUntil { App.userPreferences.getString("Security12", "") == "2468" }
        assertEquals("1357", App.userPreferences.getString("UNLOCK12", ""))

        compose.onNode(hasContentDescription("Back")).performClick()
        app.waitForText("(VIP)")
    }
}
