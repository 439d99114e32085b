package com.cytaza.app.bottomdialog

internal suspend fun reportCouponError(onError: (String?) -> Unit, e: Exception) {
    // Falls back to a fixed message when the exception carries none.
    onError(e.message ?: "Failed to validate coupon")
}
