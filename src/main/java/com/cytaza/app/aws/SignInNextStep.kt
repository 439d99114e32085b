/*
 * Lists what sign-in needs next: nothing, an SMS MFA code, or a custom challenge.
 */
package com.cytaza.app.aws

sealed class SignInNextStep {
    object Done : SignInNextStep()
    object ConfirmSignInWithSMSMFACode : SignInNextStep()
    object ConfirmSignInWithCustomChallenge : SignInNextStep()
}
