/*
 * Sealed set of user actions for sign-up, sign-in, sign-out and session refresh, so a when over
 * AuthEvent can match each case exhaustively.
 */
package com.cytaza.app.aws

sealed class AuthEvent {
    // Sign-up flow
    data class SignUpRequested(
        val username: String,
        val password: String,
        val email: String,
        val name: String
    ) : AuthEvent()
    data class ConfirmationCodeSubmitted(val code: String) : AuthEvent()

    // Sign-in flow
    data class SignInRequested(val username: String, val password: String) : AuthEvent()
    /**
     * Carries only an email, with no password.
     */
    data class EmailSignInRequested(val email: String) : AuthEvent()

    // Sign-out
    object SignOutRequested : AuthEvent()

    // Session management
    object RefreshSessionRequested : AuthEvent()
}
