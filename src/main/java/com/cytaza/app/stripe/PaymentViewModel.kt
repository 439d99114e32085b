package com.cytaza.app.stripe

import androidx.lifecycle.ViewModel

/** Keeps the id of the payment intent being paid, for its confirmation. */
class PaymentViewModel : ViewModel() {
    var paymentIntentId: String? = null
}
