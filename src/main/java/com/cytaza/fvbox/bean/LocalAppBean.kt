package com.cytaza.fvbox.bean

import android.graphics.drawable.Drawable
import java.io.File

/**
 * versionName and apkSize are held as text, and both default to "0" when not supplied.
 */
data class LocalAppBean(
    var name: String,
    var pkg: String = "",
    var path: File? = null,
    var icon: Drawable,
    var isSupport: Boolean,
    var versionName: String = "0",
    var apkSize: String = "0"
)
