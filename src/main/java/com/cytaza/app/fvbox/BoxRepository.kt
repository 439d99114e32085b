/*
 * Keeps the app's view of installed apps, both the device's own and those inside the FCore virtual
 * space, and wraps FCore install, uninstall, user and permission calls. The local app list, box
 * app list and running APK size total are exposed as StateFlows. initLocalAppList fills the local
 * list and then calls loadBoxApp, which marks each box app as local by checking it against that
 * list. A JSON map in user preferences records which web appId and version each installed package
 * came from. Install and uninstall paths update that map, the persisted size total and
 * AppRepository together.
 */
package com.cytaza.app.fvbox

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import com.cytaza.app.App
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.pkg.AppInfoManager
import com.cytaza.fvbox.AppConfig
import com.cytaza.fvbox.ContextHolder
import com.cytaza.fvbox.bean.BoxAppBean
import com.cytaza.fvbox.bean.BoxInstallBean
import com.cytaza.fvbox.bean.LocalAppBean
import com.cytaza.utils.LogUtils
import com.fvbox.lib.FCore
import com.fvbox.lib.common.FPermission
import com.fvbox.lib.utils.AbiUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object BoxRepository {

    private val _localAppList = MutableStateFlow<List<LocalAppBean>>(emptyList())
    val localAppList: StateFlow<List<LocalAppBean>> = _localAppList.asStateFlow()

    private val _boxAppLists = MutableStateFlow<List<BoxAppBean>>(emptyList())
    val boxAppLists: StateFlow<List<BoxAppBean>> = _boxAppLists.asStateFlow()

    /**
     * Starts from the total saved under USER_PREFERENCE_APK_SIZE_KEY, so the figure survives
     * restarts, and updateApkSize writes it back on every change.
     */
    private val _allApkSize = MutableStateFlow(
        App.userPreferences.getLongKey(USER_PREFERENCE_APK_SIZE_KEY, 0L)
    )
    val allApkSize: StateFlow<Long> = _allApkSize.asStateFlow()

    // 使用锁确保线程安全
    private val listLock = Any()

    private const val USER_PREFERENCE_APK_SIZE_KEY = "APKSIZE11"

    // 使用 SharedPreferences 来持久化存储 Web 包信息
    private const val WEB_PKG_INFO_KEY = "web_packages_info"

    @OptIn(DelicateCoroutinesApi::class)
    fun initLocalAppList() {
        // Runs on a GlobalScope IO coroutine, so the call returns at once and callers see the
        // result only through localAppList.
        GlobalScope.launch(Dispatchers.IO) {
            val packageManager = ContextHolder.get().packageManager
            val applications = packageManager.getInstalledApplications(0)

            val currentPkg = ContextHolder.get().packageName
            val localAppBeans = mutableListOf<LocalAppBean>()

            for (appInfo in applications) {
                // Skips this app itself and any app whose flags include FLAG_SYSTEM.
                if (appInfo.packageName == currentPkg || (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue
                }

                // apk包的文件路径
                val apkFile = File(appInfo.sourceDir)

                // Any exception from one app skips only that app, so the list holds just the
                // entries that could be read in full.
                try {
                    val packageInfo = packageManager.getPackageInfo(
                        appInfo.packageName,
                        0
                    )

                    // 支持的Abi
                    val isSupport = AbiUtils.isSupport(apkFile)
                    // 应用名
                    val name = appInfo.loadLabel(packageManager).toString()

                    // 应用图标
                    val appIcon = appInfo.loadIcon(packageManager)

                    val formattedSize = AppInfoManager.getApkSizeFormatted(packageInfo?.applicationInfo!!.sourceDir)
                    // 应用的版本名
                    val versionName = packageInfo.versionName?:"Unknown"
                    val file = File(packageInfo?.applicationInfo!!.sourceDir)
                    localAppBeans.add(LocalAppBean(name, appInfo.packageName, file, appIcon, isSupport,versionName,formattedSize));
                } catch (e: Exception) {
                    // 跳过无法读取的应用
                }
            }
            // Sorted by label before publishing, so observers never see an unsorted list.
            localAppBeans.sortBy { it.name }
            synchronized(listLock) {
                _localAppList.value = localAppBeans.toList()
            }
            // 加载Box应用
            loadBoxApp()
        }
    }
    // 获取当前本地应用列表
    fun currentLocalAppList(): List<LocalAppBean> {
        return _localAppList.value
    }

    /**
     * Copies the content at uri into apk, overwriting it, then parses that file as an archive. The
     * result has at most one entry. Any failure, such as a null archiveInfo or applicationInfo
     * hitting the !! checks, returns an empty list. If openInputStream returns null, nothing is
     * copied and whatever is already at apk is parsed.
     */
    fun getLocalApkInfo(apk: File, uri: Uri): List<LocalAppBean> {
        val localList = mutableListOf<LocalAppBean>()
        try {
            ContextHolder.get().contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(apk).use { inputStream.copyTo(it) }
            }

            val packageManager = ContextHolder.get().packageManager
            val archiveInfo = packageManager.getPackageArchiveInfo(
                apk.absolutePath,
                PackageManager.GET_ACTIVITIES
            )

            val name = archiveInfo!!.applicationInfo!!.loadLabel(packageManager).toString()
            val pkg = archiveInfo.packageName
            val appIcon = archiveInfo.applicationInfo!!.loadIcon(packageManager)
            val isSupport = AbiUtils.isSupport(apk)
            localList.add(LocalAppBean(name, pkg, apk, appIcon, isSupport))

        } catch (e: Exception) {
            // 读取失败时返回空列表
        }
        return localList
    }

    fun install(path: File, pkg: String, userID: Int): BoxInstallBean {
        val result = FCore.get().installPackageAsUser(path, userID)
        // A null message from FCore becomes an empty string, so BoxInstallBean always gets a
        // non-null msg.
        return BoxInstallBean(pkg, result.success, result.msg ?: "")
    }

    fun install(pkg: String, userID: Int): BoxInstallBean {
        val result = FCore.get().installPackageAsUser(pkg, userID)
        return BoxInstallBean(pkg, result.success, result.msg ?: "")
    }

    /**
     * 外部增加fvbox安装功能
     */
    fun installFile(appId: String, version: String, file: File,  onResult: (Boolean) -> Unit) {
        LogUtils.d("installFile", "path:${file.absolutePath}")
        
        // The install runs asynchronously under the current AppConfig user, and all follow-up work
        // happens in the result callback.
        FCore.get().installPackageAsUserAsync(file, AppConfig.userID.value) { result ->
            LogUtils.d("installFile${result.success}")
            LogUtils.d("installFile${result.packageName}")
            // The size total grows by the length of the source file only on success, before
            // onResult runs.
            if (result.success) updateApkSize(file.length(), true)
            
            // 调用回调，传递结果
            onResult(result.success)
            
            // 执行额外的安装完成操作
            if (result.success && appId.isNotEmpty() && result.packageName != null) {
                // The web mapping is recorded only when an appId was given and FCore reported a
                // package name, so installs with an empty appId leave the mapping untouched.
                installWebPkg(appId, result.packageName!!, version)
            }
            
            // Request permissions
            GlobalScope.launch(Dispatchers.IO) {
                // Permissions are granted on a separate coroutine because changePermission
                // suspends for one second per permission. For example, ten requested permissions
                // take at least ten seconds and must not hold up the callback.
                if (result.success && result.packageName != null) {
                    val packageName = result.packageName!!
                    try {
                        val requestedPermissions = boxPackageInfo(packageName)?.requestedPermissions
                        if (requestedPermissions != null) {
                            val userID = AppConfig.userID.value
                            for (permission in requestedPermissions) {
                                changePermission(userID, packageName, permission)
                                LogUtils.d("installFile permission:$permission")
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            
            Toast.makeText(App.app, if(result.success) "Install Successfully" else "Install Fail", Toast.LENGTH_SHORT).show()
        }
    }

    fun uninstall(pkg: String) {
        LogUtils.d("uninstall",pkg)
        // The size is read through boxPackageInfo before the uninstall call, then subtracted from
        // the total, which updateApkSize clamps at zero.
        val apkSize = getApkSize(pkg)
        updateApkSize(apkSize,false,false)

        LogUtils.d("uninstall","apkSize:${apkSize}")

        FCore.get().uninstallPackageAsUser(pkg, AppConfig.userID.value)

        // 更新 StateFlow
        _boxAppLists.value = _boxAppLists.value.filter { it.pkg != pkg }

        unInstallWebPkg(pkg)
    }

    @Throws(RemoteException::class)
    fun clearData(pkg: String, userID: Int) {
        FCore.get().clearPackage(pkg, userID)
    }

    @Throws(RemoteException::class)
    fun forceStop(pkg: String, userID: Int) {
        FCore.get().stopPackage(pkg, userID)
    }

    @Throws(RemoteException::class)
    fun createUser() {
        val fCore = FCore.get()
        // The new id is one past the id of the last entry in users, not the largest id. With no
        // users, -1 + 1 gives 0. With users [0, 2], it gives 3.
        val lastId=fCore.users.lastOrNull()?.id ?: -1
        fCore.createUser(lastId+1)
    }

    @Throws(RemoteException::class)
    fun deleteUser(userID: Int) {
        FCore.get().deleteUser(userID)
    }

    fun launchApp(pkg: String, userID: Int) {
        FCore.get().launchApk(pkg, userID)
    }

    @Throws(RemoteException::class)
    fun getBoxAppList(userID: Int): List<BoxAppBean> {
        val fCore = FCore.get()
        val list = mutableListOf<BoxAppBean>()

        // This value is only logged and plays no part in the returned list.
        val fvFilesSize= getFvFileSize(App.app)

        LogUtils.d("loadBoxApp","fvFileSize:${fvFilesSize}")

        val packageList = fCore.getInstalledApplications(userID)

        LogUtils.d("loadBoxApp","loadBoxApp:${packageList.size}")

        packageList.forEach { pkgInfo ->
            if (pkgInfo.packageInfo == null) return@forEach

            val applicationInfo = pkgInfo.packageInfo!!.applicationInfo!!
            val name = applicationInfo.loadLabel(fCore.packageManager).toString()
            val icon = applicationInfo.loadIcon(fCore.packageManager)
            val pkg = applicationInfo.packageName

            list.add(BoxAppBean(userID, pkg, name, icon))
        }

        return list
    }

    // 使用协程异步加载
    @OptIn(DelicateCoroutinesApi::class)
    @SuppressLint("SuspiciousIndentation")
    fun loadBoxApp(onFinished: () -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val boxAppList = getBoxAppList(AppConfig.userID.value)

                // Waits 800 ms after the query and before publishing.
                delay(800)

                // 在主线程处理结果
                withContext(Dispatchers.Main) {
                    // 构建本地应用包名映射
                    val localAppMap  = _localAppList.value.associateBy { it.pkg }

                    // 处理Box应用列表
                    val processedList = boxAppList.map { boxApp ->
                        BoxAppBean(boxApp.userID, boxApp.pkg, boxApp.name, boxApp.icon).apply {
                            // An app counts as local when a package of the same name is in the
                            // current local list. If initLocalAppList has not finished yet, every
                            // entry gets false.
                            isLocal = localAppMap.containsKey(pkg)
                        }
                    }

                    // 更新 StateFlow
                    synchronized(listLock ) {
                        _boxAppLists.value = processedList
                    }

                    // onFinished runs on the main thread on both the success path and the failure
                    // path, so callers can always rely on it being invoked once.
                    onFinished()
                }
            } catch (e: Exception) {
                // 处理异常
                LogUtils.e("BoxRepository", "加载Box应用失败", e)
                withContext(Dispatchers.Main) {
                    onFinished()
                }
            }
        }
    }
    @OptIn(DelicateCoroutinesApi::class)
    fun stopAllPackage(){
        // 释放冗余空间
        updateApkSize(0,false,true)

        // 删除fv文件夹
        GlobalScope.launch(Dispatchers.IO) {
            deleteFvFolder(App.app)

            // 卸载已安装的包
            boxAppLists.value.forEach {
                // Packages are uninstalled under the current user before AppConfig.changeUserID
                // runs, so each call targets the user that held them.
                FCore.get().uninstallPackageAsUser(it.pkg, AppConfig.userID.value)
            }
            AppConfig.changeUserID()

            clearAllWebPackages()

            withContext(Dispatchers.Main) {
                // 更新 StateFlow
                synchronized(listLock) {
                    // The box list is emptied only after the uninstall loop, the user change and
                    // the web-map wipe have finished.
                    _boxAppLists.value = emptyList()
                }
            }
        }
    }

    /**
     * The fv path is a sibling of filesDir, under its parent directory. The method returns
     * File.length() of that path, or 0 when it does not exist.
     */
    fun getFvFileSize(context: Context): Long {
        val baseDir = context.filesDir

        val fvFolderPath = "${baseDir.parent}/fv"
        val fvFolder = File(fvFolderPath)


        if (fvFolder.exists()) {
            return fvFolder.length()
        }else{
            return 0L
        }
    }


    fun deleteFvFolder(context: Context) {
        val baseDir = context.filesDir

        val fvFolderPath = "${baseDir.parent}/fv"
        val fvFolder = File(fvFolderPath)
        // The folder is deleted only when it exists as a directory. Success, failure and absence
        // are each logged.
        if (fvFolder.exists() && fvFolder.isDirectory) {
            if (fvFolder.deleteRecursively()) {
                Log.d("Delete", "fv文件夹删除成功")
            } else {
                Log.e("Delete", "fv文件夹删除失败")
            }
        } else {
            Log.w("Delete", "fv文件夹不存在")
        }
    }

    /**
     * The map is keyed by package name, so reinstalling the same package under a different appId
     * replaces the earlier entry rather than adding a second one.
     */
    fun installWebPkg(appId: String, pkg: String, version: String) {
        // 获取现有映射
        val packages = getWebPackageInfos().toMutableMap()
        
        // 添加新的父子关系
        packages[pkg] = WebPackageInfo(appId, pkg, version)
        
        // 保存回存储
        saveWebPackageInfos(packages)
        
        // Refresh AppRepository state
        AppRepository.updateListApp(AppRepository.appList.value)

        LogUtils.d("WebPkg", "安装包: appId=$appId, pkg=$pkg")
    }

    /**
     * isReSet takes priority over isAdd. For example, with a total of 500, calling with size 700
     * and isAdd false gives maxOf(0, -200) = 0 rather than a negative number. Every branch is
     * persisted.
     */
    fun updateApkSize(size: Long = 0L, isAdd: Boolean = true, isReSet: Boolean = false) {
        if (isReSet) {
            _allApkSize.value = 0L // 清零
        } else if (isAdd) {
            _allApkSize.value += size // 安全累加
        } else {
            _allApkSize.value = maxOf(0L, _allApkSize.value - size) // 防止负数
        }
        App.userPreferences.setLongKey(USER_PREFERENCE_APK_SIZE_KEY, _allApkSize.value)
    }

    /** The package as installed in the virtual space, which the host's package manager doesn't know. */
    fun boxPackageInfo(pkg: String, userID: Int = AppConfig.userID.value): PackageInfo? =
        FCore.get().getInstalledApplications(userID)
            .firstNotNullOfOrNull { it.packageInfo?.takeIf { info -> info.packageName == pkg } }

    fun getApkSize(packageName: String): Long {
        // 获取包名对应的安装包文件
        try {
            // A package that cannot be found becomes a NameNotFoundException, which is caught
            // below, so a missing package yields 0. A missing source file also yields 0.
            val applicationInfo = boxPackageInfo(packageName)?.applicationInfo ?: throw PackageManager.NameNotFoundException(packageName)
            val apkFile = File(applicationInfo.sourceDir)
            return if (apkFile.exists()) apkFile.length() else 0
        } catch (e: PackageManager.NameNotFoundException) {
            // 包名不存在
            e.printStackTrace()
        }

        return 0
    }

    fun unInstallWebPkg(pkg: String) {
        // 获取现有映射
        val packages = getWebPackageInfos().toMutableMap()
        
        // 移除子包名，同时获取到被移除的 appId
        val removedInfo = packages.remove(pkg)
        
        // 保存回存储
        saveWebPackageInfos(packages)
        
        // Refresh AppRepository state
        AppRepository.updateListApp(AppRepository.appList.value)

        LogUtils.d("WebPkg", "卸载包: pkg=$pkg, 被移除的appId=${removedInfo?.appId}")
    }

    fun isContainPkg(pkg: String): Boolean {
        val packages = getWebPackageInfos()
        return packages.containsKey(pkg)
    }

    /**
     * This and the lookups below re-read and re-parse the JSON from preferences on every call, so
     * each one reflects the latest saved state.
     */
    fun isContainAppId(appId: String): Boolean {
        val packages = getWebPackageInfos()
        return packages.values.any { it.appId == appId }
    }

    /**
     * 通过子包名(pkg)获取对应的父应用ID(appId)
     */
    fun getAppIdByPkg(pkg: String): String? {
        val packages = getWebPackageInfos()
        return packages[pkg]?.appId
    }

    /**
     * 通过父应用ID(appId)获取PkgInfo
     */
    fun getPkgsByAppId(appId: String): WebPackageInfo? {
        val packages = getWebPackageInfos()
        // Several packages can share one appId. In that case this returns the first match in the
        // map's iteration order.
        return packages.values.firstOrNull { it.appId == appId }
    }

    /**
     * 获取所有包映射 (pkg -> info)
     */
    fun getWebPackageInfos(): Map<String, WebPackageInfo> {
        // A missing key falls back to "{}", an empty map. JSON that fails to parse, or that parses
        // to null, also yields an empty map, so callers never get null.
        val infoJson = App.userPreferences.getString(WEB_PKG_INFO_KEY, "{}") ?: "{}"

        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, WebPackageInfo>>() {}.type
            gson.fromJson(infoJson, type) ?: emptyMap()
        } catch (e: Exception) {
            LogUtils.e("WebPkg", "解析包信息失败: ${e.message}")
            emptyMap()
        }
    }

    /**
     * 保存包信息映射
     */
    private fun saveWebPackageInfos(packages: Map<String, WebPackageInfo>) {
        val gson = Gson()
        // The whole map is written back each time, replacing the stored JSON.
        val json = gson.toJson(packages)

        App.userPreferences.setString(WEB_PKG_INFO_KEY, json)
    }

    /**
     * 获取所有Web包的包名集合
     */
    fun getWebPackages(): Set<String> {
        return getWebPackageInfos().keys
    }

    /**
     * 清空所有Web包映射
     */
    fun clearAllWebPackages() {
        // The map is cleared by writing an empty JSON object directly, then AppRepository is
        // refreshed the same way the install and uninstall paths do it.
        App.userPreferences.setString(WEB_PKG_INFO_KEY, "{}")
        AppRepository.updateListApp(AppRepository.appList.value)
        LogUtils.d("WebPkg", "清空所有 Web 包")
    }

    suspend fun changePermission(
        userID: Int,
        pkg: String,
        permission: String
    ) {
        try {
            LogUtils.d("changePermission", permission)
            var fPermission = FCore.get().getPermission(userID, pkg)
            // A package with no stored permission object starts from a new FPermission, which this
            // permission is then added to.
            if (fPermission == null) {
                fPermission = FPermission()
            }

            fPermission.grantedPermission(permission)
            FCore.get().updatePermission(userID, pkg, fPermission)
            // Waits one second after the update, before reading the permission back for the log.
            // Any exception is printed and logged, and the remaining permissions in the caller's
            // loop still run.
            delay(1000)

            LogUtils.d("changePermission", "$permission---:" + fPermission.isGrantedPermission(permission))
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("changePermission", "error")
        }
    }

}
