/*
 * Asks Amplify Auth for the current session and keeps its sign-in flag so getCachedAuthStatus can
 * answer without suspending.
 */
package com.cytaza.app.auth

import com.amplifyframework.kotlin.core.Amplify

class AuthRepositoryImpl : AuthRepository {
    private var cachedAuthStatus: Boolean = false

    override suspend fun isSignedIn(): Boolean {
        return try {
            val authSession = Amplify.Auth.fetchAuthSession()
            cachedAuthStatus = authSession.isSignedIn
            authSession.isSignedIn
        } catch (e: Exception) {
            // A failed fetch reports signed out but leaves the previously cached value unchanged.
            false
        }
    }

    override fun getCachedAuthStatus(): Boolean {
        return cachedAuthStatus
    }
}
