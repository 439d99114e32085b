/*
 * Declares a suspending live sign-in check and a synchronous cached status read.
 */
package com.cytaza.app.auth

interface AuthRepository {
    suspend fun isSignedIn(): Boolean
    fun getCachedAuthStatus(): Boolean
}
