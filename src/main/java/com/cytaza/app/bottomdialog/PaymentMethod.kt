/*
 * Enumerates five payment provider choices, with no properties or behavior.
 */
package com.cytaza.app.bottomdialog

enum class PaymentMethod {
    STRIPE,
    PAYPAL,
    SQUARE,
    ALIPAY,
    WECHAT
}
