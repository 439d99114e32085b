/*
 * Groups price, URL and APK version and link strings, each defaulting to empty.
 */
package com.cytaza.app.aws

data class DataGlobal(
    val price: String = "",
    val url: String = "",
    val apkVersion: String = "",
    val apkUrl: String = ""
)
