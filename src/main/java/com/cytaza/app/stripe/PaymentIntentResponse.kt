/*
 * Gson-parsed reply to a payment intent call; it is returned as parsed, so callers check success
 * and error.
 */
package com.cytaza.app.stripe

import com.google.gson.annotations.SerializedName

data class PaymentIntentResponse(
    val success: Boolean,
    @SerializedName("clientSecret") val clientSecret: String?,
    @SerializedName("paymentIntentId") val paymentIntentId: String?,
    val amount: Int?,
    val currency: String?,
    val error: String?
)
