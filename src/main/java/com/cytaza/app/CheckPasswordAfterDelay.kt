/*
 * Suspends one second, then runs the StripeApi password check on the main dispatcher, so callers
 * wait for both steps.
 */
package com.cytaza.app

import com.cytaza.app.stripe.StripeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun checkPasswordAfterDelay() {
    delay(1000)
    withContext(Dispatchers.Main) {
        StripeApi.checkIsSetPassWord()
    }
}
