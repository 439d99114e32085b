/*
 * Holds a coupon code, a text discount and an active flag.
 */
package com.cytaza.app.aws.models

data class DataCoupon(
    val couponCode: String,
    val discount: String,
    val isActive: Boolean
)
