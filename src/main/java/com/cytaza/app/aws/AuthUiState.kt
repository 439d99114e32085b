/*
 * Holds a snapshot of authentication screen state; its defaults describe an idle, signed-out
 * screen with no user, email or error.
 */
package com.cytaza.app.aws

data class AuthUiState(
    val isLoading: Boolean = false,
    val isSignedIn: Boolean = false,
    var isEmailStep: Boolean=false,
    var isVip: Boolean=false,
    val currentUser: UserInfo? = null,
    val authStep: AuthStep = AuthStep.SignIn,
    val email: String? = null,
    val errorMessage: String? = null
)
