/*
 * Payment status reply; both fields are nullable, so check each for null.
 */
package com.cytaza.app.stripe

data class PaymentStatusResponse(
    val status: String?,
    val isSuccessful: Boolean?
)
