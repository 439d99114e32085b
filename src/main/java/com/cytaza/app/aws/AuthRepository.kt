package com.cytaza.app.aws

/**
 * Interface for authentication operations
 */
interface AuthRepository {
    // Check if user is signed in
    suspend fun isSignedIn(): Boolean

    // Registration flow
    suspend fun signUp(username: String, password: String, email: String, name: String?): Result<SignUpResult>
    /**
     * Needs the same username that was passed to signUp.
     */
    suspend fun confirmSignUp(username: String, code: String): Result<Boolean>

    // Sign-in flow
    suspend fun signIn(username: String, password: String): Result<SignInResult>
    suspend fun signInWithEmail(email: String): Result<SignInResult>
    /**
     * Takes only the code, unlike confirmSignUp.
     */
    suspend fun confirmSignIn(code: String): Result<Boolean>

    // Session management
    suspend fun refreshSession(): Result<Boolean>
    /**
     * A successful Result may still hold null, so success alone does not imply a user.
     */
    suspend fun getCurrentUser(): Result<UserInfo?>

    // Sign-out flow
    suspend fun signOut(): Result<Unit>
    suspend fun globalSignOut(): Result<Unit>
    suspend fun forceLogoutOtherDevices(): Result<Unit>
}
