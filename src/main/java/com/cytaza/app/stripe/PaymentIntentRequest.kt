/*
 * Request body for creating a payment intent, serialized to JSON by PaymentService.
 */
package com.cytaza.app.stripe

data class PaymentIntentRequest(
    val amount: Float,
    val currency: String = "usd",
    val description: String? = null,
    val customerEmail: String? = null,
    val metadata: Map<String, String>? = null
)
