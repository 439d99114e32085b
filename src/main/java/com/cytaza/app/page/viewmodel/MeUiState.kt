/*
 * Bundles user info, security and privacy settings with a loading flag; every field has a default.
 */
package com.cytaza.app.page.viewmodel

data class MeUiState(
    val userInfo: UserInfo = UserInfo(),
    val securitySettings: SecuritySettings = SecuritySettings(),
    val privacySettings: PrivacySettings = PrivacySettings(),
    val isLoading: Boolean = false
)
