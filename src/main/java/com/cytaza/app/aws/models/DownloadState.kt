package com.cytaza.app.aws.models

import java.io.File

/**
 * The defaults describe an idle state: not downloading, progress 0, not installing, no file, done.
 */
data class DownloadState(
    val isDownloading: Boolean = false,
    val progress: Int = 0,
    val isInstalling: Boolean = false,
    val apkFile: File? = null,
    val isDone: Boolean = true
)
