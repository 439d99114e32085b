/*
 * Turns authentication events from the UI into calls on an AuthRepository and publishes every
 * outcome through one StateFlow of AuthUiState. Each handler launches a coroutine in
 * viewModelScope, raises the loading flag (and usually the global LoadingManager), then folds the
 * repository Result into a success or failure copy of the state. The current authStep is the
 * shared state that decides where a later confirmation code is sent. In the email flow, a
 * UserLambdaValidationException from sign-in registers the address with a random password and then
 * retries email sign-in. Every path that reaches a full sign-in ends in checkAuthStatus, which
 * sets the final signed-in state and currentUser from the repository.
 */
package com.cytaza.app.aws

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplifyframework.auth.cognito.exceptions.service.UserLambdaValidationException
import com.cytaza.global.LoadingManager
import com.cytaza.utils.LogUtils
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 认证ViewModel
 * 管理登录、注册、验证码等认证流程的状态和事件
 */
class AuthViewModel(
    private val authRepository: AuthRepository = AuthRepositoryImpl()
) : ViewModel() {

    /**
     * The single mutable source of UI state. Every handler changes it through update with copy, so
     * two coroutines finishing close together each apply their change to the latest value rather
     * than writing back a stale snapshot.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    /**
     * Read-only view for observers. Only this class can modify the state.
     */
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Runs at construction so that an existing session moves the UI straight to Authenticated
     * without any event from the screen.
     */
    init {
        // 初始化时检查登录状态
        checkAuthStatus()
    }

    /**
     * 处理UI事件
     */
    fun handleEvent(event: AuthEvent) {
        // Each event type maps to one private handler. Handlers return at once and do their
        // repository work inside coroutines, so this call never blocks the caller.
        when (event) {
            is AuthEvent.SignUpRequested -> signUp(
                event.username,
                event.password,
                event.email,
                event.name
            )

            is AuthEvent.SignInRequested -> signIn(event.username, event.password)
            is AuthEvent.EmailSignInRequested -> signInWithEmail(event.email)
            is AuthEvent.ConfirmationCodeSubmitted -> handleConfirmationCode(event.code)
            is AuthEvent.SignOutRequested -> signOut()
            is AuthEvent.RefreshSessionRequested -> refreshSession()
        }
    }

    /**
     * 检查当前登录状态
     */
    private fun checkAuthStatus() {
        viewModelScope.launch {
            LoadingManager.show()
            _uiState.update { it.copy(isLoading = true) }

            // A success carrying a null user means nobody is signed in. It is not treated as an
            // error, so the state simply falls back to the SignIn step.
            authRepository.getCurrentUser().fold(
                onSuccess = { user ->
                    // 详细打印用户信息
                    LogUtils.d("getCurrentUser", "========== 获取当前用户成功 ==========")
                    LogUtils.d("getCurrentUser", "Success: true")
                    if (user != null) {
                        // Writes identity fields and the whole user object to the debug log.
                        LogUtils.d("getCurrentUser", "User Info:")
                        LogUtils.d("getCurrentUser", "  - Username: ${user.username}")
                        LogUtils.d("getCurrentUser", "  - UserId: ${user.userId}")
                        LogUtils.d("getCurrentUser", "  - Email: ${user.email}")
                        LogUtils.d("getCurrentUser", "  - Full User Object: $user")
                    } else {
                        LogUtils.d("getCurrentUser", "User is null - 用户未登录")
                    }
                    LogUtils.d("getCurrentUser", "=====================================")

                    LoadingManager.hide()
                    _uiState.update {
                        // Both isSignedIn and authStep are derived from the same user. For
                        // example, a null user gives isSignedIn false and SignIn, while a non-null
                        // user gives true and Authenticated. isEmailStep is cleared in both cases.
                        it.copy(
                            isLoading = false,
                            isSignedIn = user != null,
                            isEmailStep = false,
                            currentUser = user,
                            authStep = if (user != null) AuthStep.Authenticated else AuthStep.SignIn
                        )
                    }
                },
                onFailure = { exception ->
                    // 详细打印错误信息
                    LogUtils.d("getCurrentUser", "========== 获取当前用户失败 ==========")
                    LogUtils.d("getCurrentUser", "Success: false")
                    LogUtils.d("getCurrentUser", "Error Message: ${exception.message}")
                    LogUtils.d("getCurrentUser", "Error Type: ${exception::class.simpleName}")
                    LogUtils.d("getCurrentUser", "Error Cause: ${exception.cause}")
                    LogUtils.d("getCurrentUser", "Stack Trace: ${exception.stackTraceToString()}")
                    LogUtils.d("getCurrentUser", "=====================================")

                    LoadingManager.hide()
                    _uiState.update {
                        // On failure, isSignedIn, authStep and currentUser keep their previous
                        // values. Only the loading flag and the error message change.
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }

    /**
     * 注册
     */
    private fun signUp(username: String, password: String, email: String, name: String) {
        viewModelScope.launch {
            LoadingManager.show()

            // Clears the previous error first, so a message from an earlier attempt is not shown
            // alongside this one.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            authRepository.signUp(username, password,email, name).fold(
                onSuccess = { result ->
                    LoadingManager.hide()

                    _uiState.update {
                        // ConfirmSignUp stores the username so that handleConfirmationCode can
                        // later pass it to confirmSignUp. Any other next step returns the UI to
                        // SignIn. The email field is filled with the username here.
                        it.copy(
                            isLoading = false,
                            authStep = when (result.nextStep) {
                                is SignUpNextStep.ConfirmSignUp -> AuthStep.ConfirmSignUp(username)
                                else -> AuthStep.SignIn
                            },
                            email = username
                        )
                    }
                },
                onFailure = { exception ->
                    LoadingManager.hide()

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }

    /**
     * 登录
     */
    private fun signIn(username: String, password: String) {
        // This handler only sets isLoading and does not show or hide LoadingManager, although
        // checkAuthStatus does when called below.
        viewModelScope.launch {

            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            authRepository.signIn(username, password).fold(
                onSuccess = { result ->

                    Log.d("handleEvent", "signInonSuccessresult:${result}")

                    if (result.isSignedIn) {
                        // When fully signed in, isLoading is left true here. checkAuthStatus then
                        // fetches the user and clears the flag.
                        checkAuthStatus()
                    } else {
                        _uiState.update {
                            // SMS MFA and custom-challenge steps both become
                            // ConfirmSignIn(username), so the next submitted code is routed to
                            // confirmSignIn. Any other step falls back to SignIn.
                            it.copy(
                                isLoading = false,
                                authStep = when (result.nextStep) {
                                    is SignInNextStep.ConfirmSignInWithSMSMFACode -> AuthStep.ConfirmSignIn(
                                        username
                                    )

                                    is SignInNextStep.ConfirmSignInWithCustomChallenge -> AuthStep.ConfirmSignIn(
                                        username
                                    )

                                    else -> AuthStep.SignIn
                                },
                                email = username
                            )
                        }


                    }
                },
                onFailure = { exception ->
                    Log.d("handleEvent", "signInError:$exception")
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }

    /**
     * 注册用户（第一步：使用随机密码注册）
     */
    private fun signUpUser(email: String, password: String) {
        // Reached only from the failure branch of signInWithEmail, with a password from
        // generateRandomPassword.
        viewModelScope.launch {

            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            // The username is the part before the first "@", so for a@b it is a. The same value is
            // also sent as the display name, while the full address is passed as the email.
            val username = email.substringBefore("@")

            authRepository.signUp(username, password, email, username).fold(
                onSuccess = { 
                    _uiState.update {
                        // Only isEmailStep is set here and isLoading is left as it is. The email
                        // sign-in that follows sets the loading state again.
                        it.copy(isEmailStep = true)
                    }
                    // 注册成功后立即检查是否需要确认
                    handleEvent(AuthEvent.EmailSignInRequested(email))
                },
                onFailure = { exception ->
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = exception.message)
                    }
                }
            )
        }
    }
    /**
     * 生成随机密码
     */
    private fun generateRandomPassword(): String{
        // The alphabet has 70 characters: 26 upper-case, 26 lower-case, 10 digits and 8 symbols.
        // The backslash only escapes "$" from Kotlin string templates.
        val chars ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#\$%^&*"
        // Adapts SecureRandom to kotlin.random.Random so that chars.random draws from it.
        val random = SecureRandom().asKotlinRandom()
        // Makes 16 independent draws with replacement, so characters can repeat. That gives about
        // 16 × log2(70), or roughly 98 bits.
        return (1..16).map {chars.random(random)}.joinToString("")
    }

    /**
     * Any success, whatever the result holds, moves to ConfirmSignIn(email) and sets isEmailStep,
     * so the next submitted code goes to confirmSignIn.
     */
    private fun signInWithEmail(email: String) {
        viewModelScope.launch {
            LoadingManager.show()

            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            authRepository.signInWithEmail(email).fold(
                onSuccess = { result ->
                    LoadingManager.hide()
                    // 验证码已发送或需要确认
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isEmailStep = true,
                            authStep = AuthStep.ConfirmSignIn(email),
                            email = email
                        )
                    }
                },
                onFailure = { exception ->
                    LoadingManager.hide()
                    if (exception is UserLambdaValidationException){
                        LogUtils.d("kaishuzhuce")
                        // In this branch isLoading stays true, because signUpUser does not clear
                        // it on success.
                        signUpUser(email, generateRandomPassword())
                    } else {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = exception.message
                            )
                        }
                    }

                }
            )
        }
    }

    /**
     * 处理验证码提交
     */
    private fun handleConfirmationCode(code: String) {
        // Logs the current step and the submitted code.
        LogUtils.d("handleConfirmationCode" + _uiState.value.authStep + "--code:" + code + "")
        LogUtils.d("handleConfirmationCode" + _uiState.value.authStep + "--code:" + code + "")
        // The route is chosen from the step at the moment of submission. A code that arrives while
        // another handler is still changing the step follows whichever step is stored now.
        when (val step = _uiState.value.authStep) {
            is AuthStep.ConfirmSignUp -> {
                // Uses the username stored when sign-up reported ConfirmSignUp.
                confirmSignUp(step.username, code)
            }

            is AuthStep.ConfirmSignIn,AuthStep.SignIn -> {
                // ConfirmSignIn is matched by type and SignIn by equality, and both send the code
                // to confirmSignIn, which takes only the code. Any other step, such as
                // Authenticated, ignores the code without feedback.
                confirmSignIn(code)
            }

            else -> {}
        }
    }

    /**
     * 确认注册
     */
    private fun confirmSignUp(username: String, code: String) {
        viewModelScope.launch {
            LoadingManager.show()
            Log.d("handleEvent","confirmSignUp:")
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            authRepository.confirmSignUp(username, code).fold(
                onSuccess = {
                    LoadingManager.hide()

                    _uiState.update {
                        // A confirmed sign-up returns the user to SignIn. It does not sign them
                        // in.
                        it.copy(
                            isLoading = false,
                            authStep = AuthStep.SignIn
                        )
                    }
                },
                onFailure = { exception ->
                    LoadingManager.hide()

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }

    /**
     * 确认登录（验证码）
     */
    private fun confirmSignIn(code: String) {
        // Unlike confirmSignUp, the global indicator is shown before the coroutine starts.
        LoadingManager.show()
        viewModelScope.launch {

            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            // The repository reports success as a Boolean rather than a result object. False is
            // handled below as a failed verification.
            authRepository.confirmSignIn(code).fold(
                onSuccess = { isSignedIn ->
                    Log.d("handleConfirmationCode","signInonSuccessresult:${isSignedIn}")
                    if (isSignedIn) {

                        Log.d("confirmSignIn", "登录成功，开始强制退出其他设备...")
                        
                        // completeSignIn hides the indicator, marks the state signed in and calls
                        // checkAuthStatus to load the user.
                        completeSignIn()
                        
                        // 延迟1秒
                        viewModelScope.launch {
                            try {
                                // Runs in its own coroutine, so this one-second wait holds up
                                // neither completeSignIn nor the outer handler.
                                kotlinx.coroutines.delay(1000)
                            } catch (e: Exception) {
                                Log.e("confirmSignIn", "强制退出其他设备时发生异常: ${e.message}")
                            }
                        }
                    } else {

                        LoadingManager.hide()

                        // A false result produces a fixed message instead of an exception text.
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "登录验证失败"
                            )
                        }
                    }
                },
                onFailure = { exception ->
                    LoadingManager.hide()


                    Log.d("handleConfirmationCode","error:$exception")
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }


    /**
     * 完成登录流程
     */
    private fun completeSignIn() {
        // isSignedIn becomes true before the user is fetched, so observers may briefly see the old
        // currentUser and authStep. checkAuthStatus then overwrites isSignedIn and authStep from
        // the fetched user.
        LoadingManager.hide()
        _uiState.update {
            it.copy(
                isLoading = false,
                isSignedIn = true,
                isEmailStep = false,
                errorMessage = null
            )
        }
        // 重新获取用户信息
        checkAuthStatus()
    }

    /**
     * 登出
     */
    private fun signOut() {
        // The indicator is shown before launching, and the same coroutine hides it on either
        // outcome.
        LoadingManager.show()
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            authRepository.signOut().fold(
                onSuccess = {
                    LoadingManager.hide()

                    _uiState.update {
                        // Only the loading flag, isSignedIn and authStep change on success.
                        it.copy(
                            isLoading = false,
                            isSignedIn = false,
                            authStep = AuthStep.SignIn
                        )
                    }
                },
                onFailure = { exception ->
                    LoadingManager.hide()

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = exception.message
                        )
                    }
                }
            )
        }
    }

    /**
     * 刷新会话
     */
    private fun refreshSession() {
        // Runs silently, with no loading indicator and no isLoading change.
        viewModelScope.launch {
            authRepository.refreshSession().fold(
                onSuccess = { success ->
                    if (success) {
                        // A successful refresh reloads the user through checkAuthStatus, which
                        // brings isSignedIn and authStep up to date.
                        checkAuthStatus()
                    } else {
                        _uiState.update {
                            // A refresh that returns false sends the UI back to SignIn. isSignedIn
                            // and currentUser are not changed here.
                            it.copy(authStep = AuthStep.SignIn)
                        }
                    }
                },
                onFailure = { exception ->
                    // 会话刷新失败不需要显示错误
                }
            )
        }
    }

    /**
     * 清除错误消息
     */
    fun clearError() {
        // Public so that the screen can dismiss a shown error. It changes no other field.
        _uiState.update { it.copy(errorMessage = null) }
    }
}
