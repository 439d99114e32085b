package com.cytaza.app.stripe

/** Body of the payment confirmation; price and discount in dollars. */
data class PaymentStatusRequest(
    val paymentIntentId: String,
    val email: String,
    val couponCode: String,
    val price: String,
    val discount: String
)
