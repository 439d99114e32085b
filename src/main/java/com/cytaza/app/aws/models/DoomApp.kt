/*
 * Describes an app listing; only isInstalled is mutable, and rating, size, category and status
 * have defaults.
 */
package com.cytaza.app.aws.models

data class DoomApp(
    val appId: String,
    val name: String,
    val description: String,
    val version: String,
    val downloadUrl: String,
    val iconUrl: String,
    val rating: Float = 4.8f,
    val size: String = "11.mb",
    val category: String? = null,
    var isInstalled: AppInstallStatus = AppInstallStatus.Install,
)
