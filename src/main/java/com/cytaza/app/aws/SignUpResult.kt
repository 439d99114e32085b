/*
 * Reports sign-up completion, the nullable new user ID and the SignUpNextStep remaining.
 */
package com.cytaza.app.aws

data class SignUpResult(
    val isComplete: Boolean,
    val userId: String?,
    val nextStep: SignUpNextStep
)
