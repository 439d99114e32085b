package com.cytaza.app.bottomdialog

import androidx.compose.runtime.MutableState
import com.cytaza.app.stripe.PaymentViewModel
import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Delegates to handleStripePayment, mirroring its processing flag into isProcessing. The last
 * callback does nothing.
 */
internal suspend fun runStripePayment(
    finalAmount: Float,
    email: String,
    paymentSheet: PaymentSheet,
    viewModel: PaymentViewModel,
    isProcessing: MutableState<Boolean>
) = handleStripePayment(
    finalAmount,
    email,
    paymentSheet,
    viewModel,
    { isProcessing.value = it },
    { }
)
