/*
 * Reports storage figures for the device's primary data volume. getInternalStorageInfo reads block
 * counts from StatFs on the data directory, while getDetailedStorageInfo and getUseSpace resolve a
 * volume UUID and ask StorageStatsManager for total and free bytes. The detailed call also sums
 * per-package statistics through two private loops, each of which lists and queries every
 * installed package on its own. formatBytesToGB turns a byte count into text, and the object keeps
 * no state between calls.
 */
package com.cytaza.app.pkg

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.cytaza.app.App
import java.io.File
import java.util.UUID

object StorageInfoManager {

    /**
     * 获取内部存储信息（使用 StatFs）
     */
    fun getInternalStorageInfo(): StorageInfo {
        val stat = StatFs(Environment.getDataDirectory().path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val availableBlocks = stat.availableBlocksLong
        val freeBlocks = stat.freeBlocksLong

        return StorageInfo(
            totalBytes = totalBlocks * blockSize,
            usedBytes = (totalBlocks - freeBlocks) * blockSize,
            availableBytes = availableBlocks * blockSize,
            freeBytes = freeBlocks * blockSize
        )
    }

    /**
     * 获取详细的存储信息（使用 StorageStatsManager）
     *
     * @param context 上下文
     * @return DetailedStorageInfo
     */
    fun getDetailedStorageInfo(context: Context): DetailedStorageInfo {
        val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        // When the primary volume reports a UUID string, the UUID is looked up from the emulated
        // storage path; when it reports none, the default internal volume UUID is used.
        val uuid = storageManager.primaryStorageVolume.uuid?.let { storageManager.getUuidForPath(File("/storage/emulated/0")) } ?: StorageManager.UUID_DEFAULT
        val totalBytes = storageStatsManager.getTotalBytes(uuid)
        val freeBytes = storageStatsManager.getFreeBytes(uuid)
        val usedBytes = totalBytes - freeBytes
        // The apps and cache totals each list and query all installed packages separately, so this
        // call does that work twice.
        val appsSize = getAppsSize(storageStatsManager, uuid, context)
        val cacheSize = getCacheSize(storageStatsManager, uuid, context)
        return DetailedStorageInfo(
            totalBytes = totalBytes,
            usedBytes = usedBytes,
            freeBytes = freeBytes,
            appsSize = appsSize,
            cacheSize = cacheSize
        )
    }


    /**
     * 获取所有应用占用的空间总和
     */
    private fun getAppsSize(
        storageStatsManager: StorageStatsManager,
        uuid: UUID,
        context: Context
    ): Long {
        var totalAppsSize = 0L
        try {
            val packageManager = context.packageManager
            val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

            for (appInfo in installedApps) {
                try {
                    val stats = storageStatsManager.queryStatsForPackage(
                        uuid,
                        appInfo.packageName,
                        android.os.Process.myUserHandle()
                    )
                    // Adds the code and data sizes of the package as seen by the current user.
                    totalAppsSize += stats.appBytes + stats.dataBytes
                } catch (e: Exception) {
                    // 某些应用可能无法查询
                }
            }
        } catch (e: Exception) {
            // If listing packages fails, whatever was summed so far is returned, which can be
            // zero.
            e.printStackTrace()
        }
        return totalAppsSize
    }

    /**
     * 获取缓存占用空间
     */
    private fun getCacheSize(
        storageStatsManager: StorageStatsManager,
        uuid: UUID,
        context: Context
    ): Long {
        var totalCacheSize = 0L
        try {
            val packageManager = context.packageManager
            val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

            for (appInfo in installedApps) {
                try {
                    val stats = storageStatsManager.queryStatsForPackage(
                        uuid,
                        appInfo.packageName,
                        android.os.Process.myUserHandle()
                    )
                    // A package whose query throws adds nothing, and the loop moves on to the next
                    // one.
                    totalCacheSize += stats.cacheBytes
                } catch (e: Exception) {
                    // 某些应用可能无法查询
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return totalCacheSize
    }

    /**
     * 将字节转换为可读的 GB 单位
     */
    fun formatBytesToGB(bytes: Long): String {
        // Divides by 1,073,741,824 bytes, so 1,610,612,736 bytes gives 1.5.
        val gb = bytes.toDouble() / (1024 * 1024 * 1024)
        // That 1.5 becomes "1.50 GB", and the default locale sets the decimal separator.
        return String.format("%.2f GB", gb)
    }

    /**
     * 获取已使用的空间
     */
    fun getUseSpace(): String {
        val storageStatsManager =
            App.app.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        // Uses the application context from App instead of a caller-supplied one, so it can be
        // called without a Context.
        val storageManager = App.app.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        val uuid = storageManager.primaryStorageVolume.uuid?.let { storageManager.getUuidForPath(File("/storage/emulated/0")) } ?: StorageManager.UUID_DEFAULT
        val totalBytes = storageStatsManager.getTotalBytes(uuid)
        val freeBytes = storageStatsManager.getFreeBytes(uuid)
        // The result has the same meaning as usedBytes in getDetailedStorageInfo, but here it is
        // returned as formatted text.
        val usedBytes = totalBytes - freeBytes
        return formatBytesToGB(usedBytes)
    }

}
