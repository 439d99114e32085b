/*
 * Defines a fixed set of four payment method constants.
 */
package com.cytaza.app.page.vip

enum class PaymentMethod {
    PAYPAL,
    SQUARE,
    ALIPAY,
    WECHAT
}
