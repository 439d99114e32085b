/*
 * Keeps the profile screen's state in one MeUiState flow and changes it only by assigning a new
 * copy. fetchUserInfo reads the current Amplify Auth user and all of its attributes, puts the
 * known keys into typed fields and keeps every key in a raw map. updateUserName writes one
 * attribute to Amplify, patches local state when the step is DONE, then starts a fresh fetch.
 * Privacy toggles change only local state, and updateDefault returns everything to MeUiState
 * defaults. All Amplify calls run in viewModelScope, so they are cancelled when the ViewModel is
 * cleared.
 */
package com.cytaza.app.page.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.result.step.AuthUpdateAttributeStep
import com.amplifyframework.kotlin.core.Amplify
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MeViewModel : ViewModel() {
    
    /**
     * Every change below replaces the whole value with a copy, so collectors of uiState get one
     * emission per assignment.
     */
    val _uiState = MutableStateFlow(MeUiState())
    /**
     * Read-only view of the same flow for observers.
     */
    val uiState: StateFlow<MeUiState> = _uiState.asStateFlow()
    
    /**
     * 更新用户名称 (支持不同属性类型)
     */
    fun updateUserName(newName: String, attributeKey: AuthUserAttributeKey = AuthUserAttributeKey.nickname()) {
        viewModelScope.launch {
            try {
                // Set inside the coroutine, before the suspending call; the finally block clears
                // it whether the update succeeds or throws.
                _uiState.value = _uiState.value.copy(isLoading = true)
                
                // 更新用户属性
                val attributes = listOf(AuthUserAttribute(attributeKey, newName))
                // Suspends until Amplify answers; the result maps each submitted attribute to its
                // own outcome, so with one attribute the loop below runs once.
                val result = Amplify.Auth.updateUserAttributes(attributes)
                
                // 检查结果
                result.forEach { (attribute, updateResult) ->
                    when (updateResult.nextStep.updateAttributeStep) {
                        // Patches local state at once, so the new value shows before the refetch
                        // finishes.
                        AuthUpdateAttributeStep.DONE -> {
                            // 属性更新完成
                            updateLocalUserInfo(attributeKey, newName)
                        }
                        // No local change here; only the refetch below decides what is shown for
                        // this attribute.
                        AuthUpdateAttributeStep.CONFIRM_ATTRIBUTE_WITH_CODE -> {
                            // 需要验证码确认（主要用于邮箱和手机号）
                        }
                    }
                }
                
                // 重新获取用户信息
                fetchUserInfo()
                
            } catch (exception: Exception) {
                // 处理错误
                Log.e("MeViewModel", "Failed to update user name", exception)
            } finally {
                // fetchUserInfo has only been launched at this point, so loading clears without
                // waiting for that fetch.
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }
    
    /**
     * 更新本地用户信息
     */
    private fun updateLocalUserInfo(attributeKey: AuthUserAttributeKey, newValue: String) {
        // Every branch also overwrites username with the new value, whatever the key. For example,
        // updating email to "abc@def" sets username to "abc@def" until a fetch sets it back to
        // nickname, or to "abc" when there is no nickname.
        val updatedUserInfo = when (attributeKey) {
            AuthUserAttributeKey.nickname() -> _uiState.value.userInfo.copy(nickname = newValue, username = newValue)
            AuthUserAttributeKey.givenName() -> _uiState.value.userInfo.copy(givenName = newValue, username = newValue)
            AuthUserAttributeKey.familyName() -> _uiState.value.userInfo.copy(familyName = newValue, username = newValue)
            AuthUserAttributeKey.email() -> _uiState.value.userInfo.copy(email = newValue, username = newValue)
            AuthUserAttributeKey.phoneNumber() -> _uiState.value.userInfo.copy(phoneNumber = newValue, username = newValue)
            AuthUserAttributeKey.picture() -> _uiState.value.userInfo.copy(picture = newValue, username = newValue)
            else -> _uiState.value.userInfo.copy(username = newValue, attributes = _uiState.value.userInfo.attributes + (attributeKey.keyString to newValue))
        }
        
        _uiState.value = _uiState.value.copy(
            userInfo = updatedUserInfo
        )
    }
    
    /**
     * 从邮箱地址提取用户名
     */
    private fun extractUsernameFromEmail(email: String): String {
        // Takes the text before the first "@", so "abc@def" gives "abc"; blank input or input
        // without "@" gives "User".
        return if (email.isNotBlank() && email.contains("@")) {
            email.substringBefore("@")
        } else {
            "User"
        }
    }
    
    /**
     * 获取用户信息
     */
    fun fetchUserInfo() {
        // Runs in its own coroutine, apart from any caller's; on an exception it only logs and
        // leaves the state unchanged.
        viewModelScope.launch {
            try {

                Log.d("MeViewModel", "开始获取用户信息")
                
                // 获取当前用户
                val currentUser = Amplify.Auth.getCurrentUser()
                
                // 获取用户属性
                val userAttributes = Amplify.Auth.fetchUserAttributes()
                
                // 解析用户属性
                val attributeMap = mutableMapOf<String, String>()
                // Stays empty when there is no email attribute, which makes the fallback username
                // "User".
                var email = ""
                var phoneNumber: String? = null
                var emailVerified = false
                var phoneNumberVerified = false
                var givenName: String? = null
                var familyName: String? = null
                var nickname: String? = null
                var picture: String? = null
                
                // Each attribute goes into the raw map under its key string; keys that none of the
                // branches below match are kept only there, and a repeated key keeps its last
                // value.
                userAttributes.forEach { attribute ->
                    attributeMap[attribute.key.keyString] = attribute.value
                    when (attribute.key) {
                        AuthUserAttributeKey.email() -> {
                            email = attribute.value
                        }
                        AuthUserAttributeKey.phoneNumber() -> {
                            phoneNumber = attribute.value
                        }
                        AuthUserAttributeKey.emailVerified() -> {
                            // toBoolean gives true only for "true" in any letter case; any other
                            // text gives false.
                            emailVerified = attribute.value.toBoolean()
                        }
                        AuthUserAttributeKey.phoneNumberVerified() -> {
                            phoneNumberVerified = attribute.value.toBoolean()
                        }

                        AuthUserAttributeKey.givenName() -> {
                            givenName = attribute.value
                        }
                        AuthUserAttributeKey.familyName() -> {
                            familyName = attribute.value
                        }
                        AuthUserAttributeKey.nickname() -> {
                            nickname = attribute.value
                        }
                        AuthUserAttributeKey.picture() -> {
                            picture = attribute.value
                        }
                    }
                }
                
                // 构建用户信息对象
                val userInfo = _uiState.value.userInfo.copy(
                    userId = currentUser.userId,
                    username = nickname ?: extractUsernameFromEmail(email),
                    email = email,
                    phoneNumber = phoneNumber,
                    emailVerified = emailVerified,
                    phoneNumberVerified = phoneNumberVerified,
                    givenName = givenName,
                    familyName = familyName,
                    nickname = nickname,
                    picture = picture,
                    attributes = attributeMap
                )

                // 更新UI状态
                _uiState.value = _uiState.value.copy(
                    userInfo = userInfo
                )
                
                // Logs the Amplify username, not the display username built above.
                Log.d("MeViewModel", "用户信息获取成功: ${currentUser.username}")
                
                
            } catch (exception: Exception) {
                // 处理错误
                Log.e("MeViewModel", "获取用户信息失败", exception)
            }
        }
    }
    
    /**
     * 更新隐私设置
     */
    fun updatePrivacySetting(setting: String, enabled: Boolean) {
        // An unknown setting name falls to else, so the settings stay the same but the state is
        // still reassigned.
        val currentSettings = _uiState.value.privacySettings
        val updatedSettings = when (setting) {
            "contactProtection" -> currentSettings.copy(contactProtection = enabled)
            "cameraIsolation" -> currentSettings.copy(cameraIsolation = enabled)
            "location" -> currentSettings.copy(location = enabled)
            else -> currentSettings
        }
        
        _uiState.value = _uiState.value.copy(
            privacySettings = updatedSettings
        )
    }

    fun updateDefault() {
        // Replaces the whole state with defaults, dropping user info and privacy settings; no
        // Amplify call is made.
        _uiState.value = MeUiState()
    }
}
