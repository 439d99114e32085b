/*
 * Wraps Amplify REST calls and local APK file handling in suspend functions. The three GET methods
 * build RestOptions with a path and call Amplify.API.get on one API name. Each bridges its success
 * and error callbacks into a coroutine through suspendCoroutine, and parses the body with a shared
 * Gson. The file methods run on the IO dispatcher and share a "downloads" folder under the app's
 * files directory: downloadApk writes new files there, and deleteApkFile and clearDownloadedFiles
 * remove them. Download progress is reported on the Main dispatcher.
 */
package com.cytaza.app.aws

import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.core.Amplify
import com.cytaza.app.App
import com.cytaza.app.aws.models.ApiCode
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.aws.models.DoomApp
import com.cytaza.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Main API Service - 主要的API服务类
 * 负责应用管理、优惠券验证等核心功能
 */
class ApiService {
    private val gson = Gson()
    /**
     * Every request in this class goes to this API name, so it must match a REST API set up in the
     * Amplify configuration.
     */
    private val apiName = "userApi"  // 使用 userApi
    private val basePath = "/doom/app"
    private val baseGlobalPath = "/doom/global"
    /**
     * 获取所有应用列表
     */
    suspend fun getAllApp(): List<DoomApp> = suspendCoroutine { continuation ->
        val options = RestOptions.builder()
            .addPath(basePath)
            .build()

        // Exactly one of the two lambdas resumes the continuation. A parse error is caught and
        // resumed as a failure, so the suspended caller always gets either a list or an exception.
        Amplify.API.get(apiName, options,
            { response ->
                try {
                    // The body must be a JSON array. Any other shape makes Gson throw, which lands
                    // in the catch below.
                    val apps = gson.fromJson(
                        response.data.asString(),
                        Array<DoomApp>::class.java
                    )
                    continuation.resumeWith(Result.success(apps.toList()))
                } catch (e: Exception) {
                    continuation.resumeWith(Result.failure(e))
                }
            },
            { error -> continuation.resumeWith(Result.failure(error)) }
        )
    }
    /**
     * 获取全局配置
     */
    suspend fun getGlobal(): DataGlobal = suspendCoroutine { continuation ->
        val options = RestOptions.builder()
            .addPath(baseGlobalPath)
            .build()

        Amplify.API.get(apiName, options,
            { response ->
                try {
                    LogUtils.d("getGlobal",response.data.asString())
                    // The body is parsed as a wrapper object, and only its data field is handed
                    // back to the caller.
                    val globalResponse = gson.fromJson(
                        response.data.asString(),
                        GlobalResponse::class.java
                    )
                    LogUtils.d("getGlobal",globalResponse.toString())
                    continuation.resumeWith(Result.success(globalResponse.data))
                } catch (e: Exception) {
                    continuation.resumeWith(Result.failure(e))
                }
            },
            { error -> continuation.resumeWith(Result.failure(error)) }
        )
    }

    /**
     * 检查优惠券
     */
    suspend fun checkCoupon(couponCode: String): DataCoupon = suspendCoroutine { continuation ->
        val options = RestOptions.builder()
            .addPath("/doom/coupon/${couponCode}")
            .build()

        Amplify.API.get(apiName, options, {
            try {
                LogUtils.d("checkCoupon","res1:" + it.data.asString())
                // The TypeToken keeps the generic argument DataCoupon at runtime, which a plain
                // class literal would lose to erasure, so Gson can build the nested data object.
                val type = object : TypeToken<ApiCode<DataCoupon>>() {}.type
                val res = gson.fromJson<ApiCode<DataCoupon>>(it.data.asString(), type)


                continuation.resumeWith(Result.success(res.data))
            } catch (e: Exception) {
                continuation.resumeWith(Result.failure(e))
            }
        },
            {continuation.resumeWith(Result.failure(it))})
    }

    /**
     * 删除指定的APK文件
     * @param fileName 文件名
     * @return 是否删除成功
     */
    suspend fun deleteApkFile(fileName: String): Boolean = withContext(Dispatchers.IO) {
        val downloadDir = File(App.app.filesDir, "downloads")
        // fileName is resolved inside the downloads folder, so it is expected to be a name that
        // downloadApk produced there.
        val file = File(downloadDir, fileName)
        
        if (file.exists()) {
            // A file that exists but cannot be removed also yields false, the same result as a
            // missing file.
            val deleted = file.delete()
            LogUtils.d("deleteApkFile", "删除文件 $fileName: ${if (deleted) "成功" else "失败"}")
            deleted
        } else {
            LogUtils.w("deleteApkFile", "文件不存在: $fileName")
            false
        }
    }
    
    /**
     * 清空所有已下载的APK文件
     * @return 删除的文件数量
     */
    suspend fun clearDownloadedFiles(): Int = withContext(Dispatchers.IO) {
        val downloadDir = File(App.app.filesDir, "downloads")
        var deletedCount = 0
        
        if (downloadDir.exists() && downloadDir.isDirectory) {
            // listFiles returns null on an I/O error, and then nothing is deleted and the count
            // stays 0. Only direct entries are visited, so a non-empty subfolder fails to delete
            // and is logged as an error.
            downloadDir.listFiles()?.forEach { file ->
                if (file.delete()) {
                    deletedCount++
                    LogUtils.d("clearDownloadedFiles", "已删除文件: ${file.name}")
                } else {
                    LogUtils.e("clearDownloadedFiles", "删除文件失败: ${file.name}")
                }
            }
            LogUtils.d("clearDownloadedFiles", "总共删除了 $deletedCount 个文件")
        } else {
            LogUtils.d("clearDownloadedFiles", "下载目录不存在或不是目录")
        }
        
        deletedCount
    }

    /**
     * 下载APK文件（挂起函数版本）
     * @param url 下载地址
     * @param onProgress 进度回调
     * @return 下载的文件
     * @throws Exception 下载失败时抛出
     */
    suspend fun downloadApk(
        url: String,
        onProgress: (Int,File) -> Unit = {_,_ ->}
    ): File {
        return withContext(Dispatchers.IO) {
            // 创建唯一的文件名
            val downloadDir = File(App.app.filesDir, "downloads")
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }

            // The millisecond timestamp gives each download its own file name, so earlier
            // downloads are not overwritten.
            val file = File(downloadDir, "app_${System.currentTimeMillis()}.apk")

            val conn = URL(url).openConnection() as HttpURLConnection

            conn.connect()

            // contentLength is -1 when the server sends no length. That case skips the per-chunk
            // progress.
            val fileLength = conn.contentLength

            LogUtils.d("downloadApk2", "---fileLength" + ":" + fileLength + "----" + url)


            LogUtils.d("downloadApk2", url)


            conn.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(4096)
                    var total = 0L

                    var bytesRead = input.read(buffer)
                    while (bytesRead != -1) {
                        total += bytesRead
                        output.write(buffer, 0, bytesRead)
                        if (fileLength > 0) {

                            // Multiplying before dividing keeps integer division from truncating
                            // to 0. For example, total 2048 and length 8192 give 204800 / 8192 =
                            // 25. Because total is a Long, the product does not overflow.
                            val progress = (100*total / fileLength).toInt()
                            // The loop suspends until the callback has finished on the main
                            // thread, once per 4096-byte chunk, so a slow callback slows the
                            // download.
                            withContext(Dispatchers.Main) {
                                onProgress(progress,file)
                            }
                            LogUtils.d("downloadApk2", "---pro" + ":" + progress)
                        }
                        bytesRead = input.read(buffer)
                    }
                }
            }
            // With no content length, the end of the stream is the only progress there is.
            if (fileLength <= 0) withContext(Dispatchers.Main) { onProgress(100, file) }
            // The file is returned only after use has closed both the network and file streams.
            // Errors from connecting or reading propagate to the caller.
            file
        }
    }
}
