/*
 * Opens the system package installer for an APK file by sending an ACTION_VIEW intent with the APK
 * MIME type. installApk checks that the file exists, gets a Uri through getApkUri, then starts the
 * activity. Each outcome is reported once through the callback, and true means only that the
 * installer was launched.
 */
package com.cytaza.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ApkInstallHelper {
    
    /**
     * 安装APK文件
     * @param context 上下文
     * @param apkFile APK文件
     * @param callback 安装完成回调
     */
    fun installApk(context: Context, apkFile: File, callback: (Boolean) -> Unit = {}) {
        try {
            // A missing file reports false without launching anything.
            if (!apkFile.exists()) {
                LogUtils.d("ApkInstallHelper", "APK文件不存在: ${apkFile.absolutePath}")
                callback(false)
                return
            }

            LogUtils.d("ApkInstallHelper", "准备安装APK: ${apkFile.absolutePath}")
            LogUtils.d("ApkInstallHelper", "文件大小: ${apkFile.length() / 1024}KB")

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // NEW_TASK lets a non-Activity context start the installer, and the read grant
                // lets the installer open the Uri.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            val apkUri = getApkUri(context, apkFile)
            LogUtils.d("ApkInstallHelper", "APK Uri: $apkUri")
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            
            // 授予临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            
            context.startActivity(intent)
            callback(true)
        } catch (e: Exception) {
            LogUtils.d("ApkInstallHelper", "安装APK失败: ${e.message}")
            e.printStackTrace()
            callback(false)
        }
    }
    
    /**
     * 获取APK文件的Uri
     */
    private fun getApkUri(context: Context, apkFile: File): Uri {
        return try {
            // 使用FileProvider获取APK Uri
            val authority = "${context.packageName}.provider"
            LogUtils.d("ApkInstallHelper", "FileProvider authority: $authority")
            // Throws if no FileProvider with the authority "<package>.provider" is declared or if
            // the file lies outside its configured paths.
            FileProvider.getUriForFile(context, authority, apkFile)
        } catch (e: Exception) {
            LogUtils.e("ApkInstallHelper", "获取FileProvider Uri失败: ${e.message}")
            // 如果FileProvider失败，使用普通Uri
            Uri.fromFile(apkFile)
        }
    }
}
