/*
 * Carries the VIP flag and an optional error message.
 */
package com.cytaza.app.stripe

data class VipStatusResponse(
    val isVip: Boolean,
    val error: String?
)
