package com.cytaza.app.bottomdialog

import androidx.compose.runtime.MutableState
import com.cytaza.app.stripe.PaymentViewModel
import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Delegates to handleStripePayment, mirroring its processing flag into isProcessing and its
 * error into errorMessage.
 */
internal suspend fun runStripePayment(
    finalAmount: Float,
    email: String,
    paymentSheet: PaymentSheet,
    viewModel: PaymentViewModel,
    isProcessing: MutableState<Boolean>,
    errorMessage: MutableState<String?>
) = handleStripePayment(
    finalAmount,
    email,
    paymentSheet,
    viewModel,
    { isProcessing.value = it },
    { errorMessage.value = it }
)
