/*
 * Accepts a fetched coupon only if it is active, storing it in shared state and reporting its
 * discount as a percentage, else reporting an error.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.runtime.MutableState
import com.cytaza.app.aws.models.DataCoupon

internal suspend fun applyValidCoupon(
    couponData: DataCoupon,
    onSuccess: (Float) -> Unit,
    onError: (String?) -> Unit,
    coupon: MutableState<DataCoupon>
) {
    if (couponData.isActive) {
        coupon.value = couponData
        // A discount of 0.25 becomes 25f here.
        onSuccess(couponData.discount.toFloat() * 100f)
    } else {
        onError("Invalid coupon code")
    }
}
