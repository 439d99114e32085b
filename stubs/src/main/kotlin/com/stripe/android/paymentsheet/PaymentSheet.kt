// Stand-in for Stripe's PaymentSheet (com.stripe:paymentsheet needs Google Play services and is not
// served): the members the app calls. No payment service exists here, so presenting always answers
// Failed ("payment not completed") on the main thread, unless a test set PaymentSheet.testResult.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

class PaymentSheet internal constructor(private val callback: PaymentSheetResultCallback) {
    data class BillingDetails(val email: String? = null)

    data class Configuration(
        val merchantDisplayName: String,
        val defaultBillingDetails: BillingDetails? = null,
        val allowsDelayedPaymentMethods: Boolean = false,
    )

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        val result = when {
            paymentIntentClientSecret.isBlank() -> PaymentSheetResult.Failed(IllegalArgumentException("The PaymentIntent client secret is blank."))
            else -> synchronized(Companion) { testResult.also { testResult = null } }
                ?: PaymentSheetResult.Failed(IllegalStateException("The payment was not completed: no payment service is available."))
        }
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    companion object {
        /** For tests only: the next presentation answers this (once) instead of Failed. */
        @Volatile
        var testResult: PaymentSheetResult? = null
    }
}

sealed class PaymentSheetResult {
    data object Completed : PaymentSheetResult()
    data object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(result: PaymentSheetResult)
}

/** The sheet stays the same across recompositions and always reports to the latest [callback]. */
@Composable
fun rememberPaymentSheet(callback: PaymentSheetResultCallback): PaymentSheet {
    val latest by rememberUpdatedState(callback)
    return remember { PaymentSheet { latest.onPaymentSheetResult(it) } }
}
