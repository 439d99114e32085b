/*
 * Wraps the Amplify Kotlin Auth API in suspend functions that switch to Dispatchers.IO and turn
 * each outcome into a Result, or a plain Boolean for isSignedIn. The class keeps no fields: all
 * state lives in the Amplify Auth session, so the call order matters. signUp is followed by
 * confirmSignUp, and signIn or signInWithEmail is followed by confirmSignIn when the returned next
 * step is a challenge. getCurrentUser checks isSignedIn before it reads the user and attributes.
 */
package com.cytaza.app.aws

import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.kotlin.core.Amplify
import com.cytaza.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so one instance can be shared; the session that a sign-in creates is
 * the one the later calls read through Amplify.
 */
class AuthRepositoryImpl : AuthRepository {
    override suspend fun signUp(
        username: String,
        password: String,
        email: String,
        name: String?
    ): Result<SignUpResult> {
        // The try/catch sits inside the IO switch, so an exception thrown by Amplify becomes
        // Result.failure instead of reaching the caller.
        return withContext(Dispatchers.IO) {
            try {
                val options = com.amplifyframework.auth.options.AuthSignUpOptions.builder()
                    .userAttribute(com.amplifyframework.auth.AuthUserAttributeKey.email(), email)
                    .userAttribute(com.amplifyframework.auth.AuthUserAttributeKey.name(), name ?: email)
                    .build()
                LogUtils.d("signUp email" + email)
                val result = Amplify.Auth.signUp(email, password, options)
                LogUtils.d("signUp" + result)
                Result.success(
                    SignUpResult(
                        isComplete = result.isSignUpComplete,
                        userId = result.userId,
                        nextStep = when (result.nextStep.signUpStep.name) {
                            "CONFIRM_SIGN_UP_STEP" -> SignUpNextStep.ConfirmSignUp
                            else -> SignUpNextStep.Done
                        }
                    )
                )
            } catch (e: Exception) {
                LogUtils.d("signUperror" + e)
                Result.failure(e)
            }
        }
    }

    /**
     * A false completion flag is still returned as Result.success; only a thrown exception
     * produces a failure.
     */
    override suspend fun confirmSignUp(username: String, code: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                val result = Amplify.Auth.confirmSignUp(username, code)
                Result.success(result.isSignUpComplete)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun signIn(username: String, password: String): Result<SignInResult> {
        return withContext(Dispatchers.IO) {
            try {
                LogUtils.d("signIn", "username:" + username)
                val result = Amplify.Auth.signIn(username, password)
                LogUtils.d("signIn", "result:" + result)
                Result.success(
                    SignInResult(
                        isSignedIn = result.isSignedIn,
                        nextStep = when (result.nextStep.signInStep.name) {
                            "CONFIRM_SIGN_IN_WITH_SMS_MFA_CODE" -> SignInNextStep.ConfirmSignInWithSMSMFACode
                            "CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE" -> SignInNextStep.ConfirmSignInWithCustomChallenge
                            else -> SignInNextStep.Done
                        }
                    )
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun signInWithEmail(
        email: String
    ): Result<SignInResult> {
        return withContext(Dispatchers.IO) {
            try {
                // 请求验证码
                val result = Amplify.Auth.signIn(email, null)
                LogUtils.d("signInWithEmail" + result)
                Result.success(
                    SignInResult(
                        isSignedIn = result.isSignedIn,
                        nextStep = SignInNextStep.ConfirmSignInWithCustomChallenge,
                    )
                )
            } catch (e: Exception) {
                LogUtils.d("signInWithEmail" + e)
                Result.failure(e)
            }
        }
    }

    /**
     * Answers the challenge left pending by an earlier signIn or signInWithEmail in the same
     * Amplify session, and yields true only when that answer completes sign-in.
     */
    override suspend fun confirmSignIn(code: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                LogUtils.d("confirmSignIn")
                val result = Amplify.Auth.confirmSignIn(code)
                LogUtils.d("confirmSignInResult:" + result)
                Result.success(result.isSignedIn)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun signOut(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                LogUtils.d("signOut")
                Amplify.Auth.signOut()
                Result.success(Unit)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override suspend fun globalSignOut(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                LogUtils.d("globalSignOut - 强制退出所有设备")
                // 使用全局登出选项
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(options)
                Result.success(Unit)
            } catch (e: Exception) {
                LogUtils.e("globalSignOut", "强制退出所有设备失败: ${e.message}")
                Result.failure(e)
            }
        }
    }

    override suspend fun forceLogoutOtherDevices(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                LogUtils.d("forceLogoutOtherDevices - 强制退出其他设备")
                // 全局登出，当前设备也会一并退出
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(options)

                LogUtils.d("forceLogoutOtherDevices", "已强制退出所有设备，包括当前设备")
                Result.success(Unit)
            } catch (e: Exception) {
                LogUtils.e("forceLogoutOtherDevices", "强制退出其他设备失败: ${e.message}")
                Result.failure(e)
            }
        }
    }

    override suspend fun getCurrentUser(): Result<UserInfo?> {
        return withContext(Dispatchers.IO) {
            try {
                // 先检查是否已登录
                if (!isSignedIn()) {
                    return@withContext Result.success(null)
                }

                val user = Amplify.Auth.getCurrentUser()
                // 获取用户属性（包含邮箱）
                val attributes = try {
                    Amplify.Auth.fetchUserAttributes()
                } catch (e: Exception) {
                    // 如果获取属性失败，继续使用其他信息
                    emptyList()
                }

                // firstOrNull gives null when the attribute is absent, which is also the result
                // for the empty list from the fallback above.
                val email =
                    attributes.firstOrNull { it.key == AuthUserAttributeKey.email() }?.value
                val name =
                    attributes.firstOrNull { it.key == AuthUserAttributeKey.name() }?.value


                Result.success(
                    UserInfo(
                        userId = user.userId,
                        username = user.username,
                        email = email,
                        name = name
                    )
                )
            } catch (e: Exception) {
                // Any failure here also yields success(null), so callers cannot tell an error
                // apart from being signed out.
                Result.success(null)
            }
        }
    }

    /**
     * Returns a bare Boolean, and any exception from fetchAuthSession counts as not signed in.
     */
    override suspend fun isSignedIn(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val session = Amplify.Auth.fetchAuthSession()
                LogUtils.d("getCurrentUser", "isSignedIn: " + session)
                session.isSignedIn
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Reads the same session flag as isSignedIn, but passes a thrown exception on as
     * Result.failure instead of turning it into false.
     */
    override suspend fun refreshSession(): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                val session = Amplify.Auth.fetchAuthSession()
                Result.success(session.isSignedIn)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
