package com.cytaza.app.dialog

import android.graphics.drawable.Drawable

// 应用详情数据类
data class AppDetail(
    val name: String = "icon",
    val pkg: String,
    var icon: Drawable,
    val version: String = "1",
    val size: String = "22",
    val installedDate: String = "sss",
    val permissions: List<String>? = null,
    val originalId: String= "sss",
    val isCloned: Boolean =true
)
