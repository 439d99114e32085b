/*
 * Holds total, used, available and free storage amounts as Long values.
 */
package com.cytaza.app.pkg

data class StorageInfo(
    val totalBytes: Long,
    val usedBytes: Long,
    val availableBytes: Long,
    val freeBytes: Long
)
