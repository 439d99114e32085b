package com.cytaza.app.page.viewmodel

/**
 * 隐私设置数据类
 */
data class PrivacySettings(
    val location: Boolean = true,
    val contactProtection: Boolean = true,
    val cameraIsolation: Boolean = true
)
