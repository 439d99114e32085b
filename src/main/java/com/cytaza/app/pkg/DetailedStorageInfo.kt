/*
 * Holds a storage snapshot: total, used, free, apps and cache sizes.
 */
package com.cytaza.app.pkg

data class DetailedStorageInfo(
    val totalBytes: Long,
    val usedBytes: Long,
    val freeBytes: Long,
    val appsSize: Long,
    val cacheSize: Long
)
