/*
 * Describes a user account; ID and username are required, while email and name may be null.
 */
package com.cytaza.app.aws

data class UserInfo(
    val userId: String,
    val username: String,
    val email: String?,
    val name: String?
)
