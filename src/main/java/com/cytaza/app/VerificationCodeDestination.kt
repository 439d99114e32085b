/*
 * Renders VerificationCodeScreen with a login-success callback. The callback navigates to the Me
 * route and then runs whatever action AuthManager is holding as pending.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.auth.AuthManager

import com.cytaza.app.page.login.VerificationCodeScreen

class VerificationCodeDestination(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        val onNewLoginSuccess = remember(navController) {
            {
                navController.navigate(Screen.Me.route) {
                    // Pops SecureAppLoginScreen and every entry above it, so pressing back from Me
                    // does not return to those screens.
                    popUpTo(Screen.SecureAppLoginScreen.route) { inclusive = true }
                    // Reuses a Me entry that is already on top instead of stacking a second copy.
                    launchSingleTop = true
                }
                // the action that asked for sign-in carries on
                AuthManager.executePendingAction()
            }
        }
        VerificationCodeScreen(navController, onNewLoginSuccess)
    }
}
