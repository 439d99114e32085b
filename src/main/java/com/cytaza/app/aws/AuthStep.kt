/*
 * Stages of the auth flow; both confirm stages keep the username being confirmed.
 */
package com.cytaza.app.aws

sealed class AuthStep {
    object SignUp : AuthStep()
    data class ConfirmSignUp(val username: String) : AuthStep()
    object SignIn : AuthStep()
    data class ConfirmSignIn(val username: String) : AuthStep()
    object Authenticated : AuthStep()
}
