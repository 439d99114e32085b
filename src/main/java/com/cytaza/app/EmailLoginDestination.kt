/*
 * Renders EmailLoginScreen with a send-code callback. The callback stores the email in the current
 * back stack entry's saved state and then sends an EmailSignInRequested event to the
 * AuthViewModel.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cytaza.app.aws.AuthEvent
import com.cytaza.app.aws.AuthViewModel
import com.cytaza.app.page.login.EmailLoginScreen

/**
 * Destination for email login screen
 */
class EmailLoginDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Keyed on both dependencies, so the lambda is rebuilt only when the controller or the
        // view model instance changes.
        val onSendEmailCode = remember(navController, authViewModel) {
            { email: String ->
                navController.currentBackStackEntry?.savedStateHandle?.set("email", email)
                authViewModel.handleEvent(AuthEvent.EmailSignInRequested(email))
            }
        }
        EmailLoginScreen(navController, onSendEmailCode)
    }
}
