package com.cytaza.app.pkg

import android.text.format.Formatter
import com.cytaza.app.App
import java.io.File

object AppInfoManager {
    /** Size of the APK at sourceDir, e.g. "12 MB". */
    fun getApkSizeFormatted(sourceDir: String): String =
        Formatter.formatShortFileSize(App.app, File(sourceDir).length())
}
