/*
 * Confirms a Stripe payment intent with the server, then grants VIP status and closes the dialog
 * on success.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.runtime.MutableState
import com.cytaza.app.aws.DataGlobal
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.stripe.PaymentStatusRequest
import com.cytaza.app.stripe.PaymentViewModel
import com.cytaza.app.stripe.StripeApi

internal suspend fun confirmPaymentStatus(
    viewModel: PaymentViewModel,
    email: String,
    global: DataGlobal,
    onPaymentSuccess: () -> Unit,
    onDismiss: () -> Unit,
    coupon: MutableState<DataCoupon>
) {
    // With no intent id, nothing is sent and no callback runs.
    viewModel.paymentIntentId?.let { id ->
        val response = StripeApi.checkPaymentStatus(
            PaymentStatusRequest(
                id,
                email,
                coupon.value.couponCode,
                (global.price.toInt() / 100).toString(),
                coupon.value.discount
            )
        )
        // A null or false result counts as failure, and no error callback is made.
        if (response.isSuccessful == true) {
            StripeApi.updateVip(true)
            onPaymentSuccess()
            onDismiss()
        }
    }
}
