package com.cytaza.app.page.viewmodel

// User info data class
data class UserInfo(
    val userId: String = "",
    val username: String = "User",
    val email: String = "",
    val phoneNumber: String? = null,
    val emailVerified: Boolean = false,
    val phoneNumberVerified: Boolean = false,
    val givenName: String? = null,
    val familyName: String? = null,
    val nickname: String? = null,
    val picture: String? = null,
    val attributes: Map<String, String> = emptyMap()
)
