package com.cytaza.app.auth

import androidx.navigation.NavController
import com.cytaza.app.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Authentication manager to handle auth checks and redirects
 */
object AuthManager {

    /**
     * Stays null until initialize runs, so checkAuthStatus reports signed out before then.
     */
    private var authRepository: AuthRepository? = null
    private var globalNavController: NavController? = null

    /**
     * Initialize the AuthManager with the auth repository
     */
    fun initialize(repository: AuthRepository, navController: NavController) {
        this.authRepository = repository
        this.globalNavController = navController
    }

    /**
     * Check if a user is authenticated and redirect to login if not
     *
     * @param navController The navigation controller to use for navigation
     * @param requireAuth If true, will redirect to login if not authenticated
     * @param onAuthenticated Callback to execute if user is authenticated
     */
    fun requireAuth(
        navController: NavController? = null,
        requireAuth: Boolean = true,
        onAuthenticated: () -> Unit
    ) {
        // An explicit controller takes precedence. If both are null, navigation is skipped but the
        // action is still stored.
        val controller = navController ?: globalNavController

        // Use a coroutine to check authentication
        CoroutineScope(Dispatchers.Main).launch {
            val isAuthenticated = checkAuthStatus()

            // When requireAuth is false, the callback runs whatever the auth result. Only one
            // pending action is kept, so a later redirect replaces an earlier one.
            if (!isAuthenticated && requireAuth) {
                // Store the action to perform after authentication
                _pendingAction.value = onAuthenticated
                controller?.navigate(Screen.SecureAppLoginScreen.route) {
                    // Avoid stacking a second login screen on top of an existing one
                    launchSingleTop = true
                }
            } else {
                // User is authenticated or authentication is not required
                onAuthenticated()
            }
        }
    }

    /**
     * Check if the user is currently authenticated
     * Returns the current authentication status
     */
    suspend fun checkAuthStatus(): Boolean {
        // A missing repository or any thrown exception counts as not signed in.
        return try {
            authRepository?.isSignedIn() ?: false
        } catch (e: Exception) {
            false
        }
    }

    // A pending action to execute after successful authentication
    private val _pendingAction = MutableStateFlow<(() -> Unit)?>(null)

    /**
     * Execute any pending action that was deferred due to authentication requirements
     */
    fun executePendingAction() {
        // The action runs before clearing. If it throws, it stays pending. If it stores a new
        // pending action, the next line discards it.
        _pendingAction.value?.invoke()
        _pendingAction.value = null
    }
}
