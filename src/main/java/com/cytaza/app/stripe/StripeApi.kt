package com.cytaza.app.stripe

import com.cytaza.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** VIP and set-password state, and the payment calls to the backend (PaymentService). */
object StripeApi {
    private val paymentService = PaymentService()

    val _isShowSetPw = MutableStateFlow(false)
    val isShowSetPw: StateFlow<Boolean> = _isShowSetPw.asStateFlow()

    private val _isVip = MutableStateFlow(false)
    val isVip: StateFlow<Boolean> = _isVip.asStateFlow()

    fun updateVip(vip: Boolean) {
        _isVip.value = vip
    }

    /** Reads the VIP state from the backend. */
    suspend fun refreshVip() = updateVip(paymentService.isVip())

    /**
     * True when the unlock and security passwords are not both stored; a VIP user is then asked
     * to set them. False means the lock can be shown.
     */
    fun checkIsSetPassWord(): Boolean {
        val notSet = App.userPreferences.getString("UNLOCK12", "").isEmpty() ||
                App.userPreferences.getString("Security12", "").isEmpty()
        if (notSet && _isVip.value) _isShowSetPw.value = true
        return notSet
    }

    suspend fun createPayment(amount: Float, description: String, email: String): PaymentIntentResponse =
        paymentService.createPaymentIntent(amount, description = description, customerEmail = email)

    suspend fun checkPaymentStatus(request: PaymentStatusRequest): PaymentStatusResponse =
        paymentService.checkPaymentStatus(request)
}
