package com.cytaza.app.aws.models

import java.io.File

/**
 * The defaults describe an idle state: hidden, progress 0, no file, not installing, cancellable.
 */
data class DownloadState(
    val isDownloading: Boolean = false,
    val progress: Int = 0,
    val isInstalling: Boolean = false,
    val apkFile: File? = null,
    val isDone: Boolean = true
)
