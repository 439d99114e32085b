package com.cytaza.app.page.viewmodel

/**
 * 安全设置数据类
 */
data class SecuritySettings(
    val appIsolation: Boolean = true,
    val dataEncryption: Boolean = true,
    val secureStorage: Boolean = true
)
