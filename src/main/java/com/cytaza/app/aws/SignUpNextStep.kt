/*
 * Lists sign-up follow-ups: either finished, or a confirmation step still pending.
 */
package com.cytaza.app.aws

sealed class SignUpNextStep {
    object Done : SignUpNextStep()
    object ConfirmSignUp : SignUpNextStep()
}
