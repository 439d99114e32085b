package com.cytaza.app.fvbox

/**
 * 已安装的 Web 包信息
 */
data class WebPackageInfo(
    val appId: String,
    val pkg: String,
    val version: String
)
