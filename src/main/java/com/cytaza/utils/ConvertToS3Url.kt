package com.cytaza.utils

import com.cytaza.app.App
import com.cytaza.app.R

/** Turns a storage key from the backend into its download URL; a full URL is kept as it is. */
fun String.convertToS3Url(): String =
    if (startsWith("http://") || startsWith("https://")) this
    else App.app.getString(R.string.storage_base_url) + removePrefix("/")
