/*
 * Pairs whether sign-in has finished with the SignInNextStep still required.
 */
package com.cytaza.app.aws

data class SignInResult(
    val isSignedIn: Boolean,
    val nextStep: SignInNextStep
)
