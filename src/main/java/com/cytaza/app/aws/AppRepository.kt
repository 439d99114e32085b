/*
 * Fetches the app catalog and global settings through ApiService and drives APK downloads and
 * installs, publishing all results as read-only StateFlows backed by private mutable flows. Each
 * catalog entry is marked Install, Installed or Upgrade by comparing it with the packages
 * BoxRepository reports. initApp runs refreshApps and then getGlobal, and getGlobal may start a
 * self-update download. The two download calls share one downloadJob and one downloadState: each
 * cancels the previous job and resets state before launching its own.
 */
package com.cytaza.app.aws

import android.widget.Toast
import com.cytaza.app.App
import com.cytaza.app.aws.models.AppInstallStatus
import com.cytaza.app.aws.models.DataCoupon
import com.cytaza.app.aws.models.DoomApp
import com.cytaza.app.aws.models.DownloadState
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.fvbox.WebPackageInfo
import com.cytaza.utils.ApkInstallHelper
import com.cytaza.utils.LogUtils
import com.cytaza.utils.convertToS3Url
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object AppRepository {
    /**
     * Holds the one download coroutine this object tracks; downloadApk and downloadAppUpdate
     * replace it, and cancelDownload clears it.
     */
    private var downloadJob: Job? = null

    private val _appList = MutableStateFlow<List<DoomApp>>(emptyList())
    val appList: StateFlow<List<DoomApp>> = _appList.asStateFlow()

    private val _downloadState  = MutableStateFlow(DownloadState())
    val downloadState: StateFlow<DownloadState> = _downloadState.asStateFlow()

    private val _showPw  = MutableStateFlow(true)
    private val _global  = MutableStateFlow(DataGlobal("",""))
    val global: StateFlow<DataGlobal> = _global.asStateFlow()
    val showPw: StateFlow<Boolean> = _showPw.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val apiService = ApiService()

    suspend fun refreshApps() {
        // Clears an earlier error first, so a stale message does not outlive a later successful
        // refresh.
        _error.value = null
        try {
            val apps = apiService.getAllApp()
            updateListApp(apps)
        } catch (e: Exception) {
            _error.value = e.message ?: "Unknown error"
        }
    }

    /**
     * No entry for the appId gives Install, and any entry with an equal version string gives
     * Installed. Otherwise the result is Upgrade. For example, item "1.2" with entries "1.1" and
     * "1.2" gives Installed, while entries "1.1" alone give Upgrade.
     */
    fun compareString(item: DoomApp,maps: Map<String, List<WebPackageInfo>>): AppInstallStatus {
        if (!maps.containsKey(item.appId)) {
            return AppInstallStatus.Install
        }
        val list = maps[item.appId]
        list?.forEach {
            if(it.version == item.version){
                return AppInstallStatus.Installed
            }
        }
        return AppInstallStatus.Upgrade
    }

    fun updateListApp(list:List<DoomApp>) {
        // Groups the box package infos by appId, so each catalog item can look up all of its
        // installed versions in one map.
        val map = BoxRepository.getWebPackageInfos().values
            .groupBy { it.appId }
        val apps = list.map {
            it.copy(isInstalled = compareString(it, map))
        }
        _appList.value = apps
    }
    suspend fun getGlobal() {
        // Any exception from the fetch or from starting the update is swallowed, leaving _global
        // at its previous value and publishing no error.
        try {
            val global = apiService.getGlobal()
            _global.value = global
            val apkVersion = App.app.versionName
            LogUtils.d("getGlobal",apkVersion)
            LogUtils.d("getGlobal",_global.value.apkVersion)
            LogUtils.d("getGlobal",_global.value.apkUrl.convertToS3Url())
            // Plain string inequality, so any difference, including a lower server version, starts
            // the update download.
            if(_global.value.apkVersion != apkVersion){
                downloadAppUpdate(_global.value.apkUrl.convertToS3Url())
            }
            LogUtils.d("getGlobal",_global.value.price)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    suspend fun checkCoupon(coupon: String): DataCoupon? {
        return apiService.checkCoupon(coupon)
    }

    suspend fun initApp(){
        refreshApps()
        getGlobal()
    }

    fun clearDownloadedFiles(){
        // Runs in GlobalScope, so it is not tied to a lifecycle and cancelDownload does not stop
        // it.
        GlobalScope.launch {
            apiService.clearDownloadedFiles()
        }
    }

    fun showDownloadApk() {
        // Starts a fresh downloading state at progress 0; isDone stays true until progress reaches
        // 100 and sets it false.
        _downloadState.value = DownloadState(
            isDownloading = true,
            progress = 0,
            isInstalling = false,
            apkFile = null,
            isDone = true
        )
    }

    fun upDateShowPw(show:Boolean) {
        _showPw.value = show
    }

    fun cancelDownload() {
        // Cancels first, then resets state, so a late progress callback from the old job is not
        // expected to overwrite the reset.
        downloadJob?.cancel()
        downloadJob = null
        _downloadState.value = DownloadState()
    }

    fun downloadApk(appId:String, version:String, url: String,block:()->Unit) {
        cancelDownload()
        showDownloadApk()

        downloadJob = GlobalScope.launch {
            try {
                // The callback receives progress pro and the file; every call copies both into
                // downloadState, and pro == 100 switches to the install phase.
                apiService.downloadApk(url){ pro, file ->
                    _downloadState.value = _downloadState.value.copy(progress = pro, apkFile = file)
                    if(pro == 100){
                        _downloadState.value = downloadState.value.copy(
                            isInstalling = true,
                            isDone = false
                        )
                        //开始安装
                        BoxRepository.installFile(appId,version,file){
                            success ->
                            if (success) {
                                // block and deletion of the downloaded file happen only on
                                // success, so a failed install leaves the file on disk.
                                block()
                                //清除下载历史
                                GlobalScope.launch {
                                    apiService.deleteApkFile(file.name)
                                }
                            }
                            // The state ends with isDone true whether or not the install
                            // succeeded.
                            _downloadState.value = downloadState.value.copy(
                                isDownloading = false,
                                isInstalling = false,
                                isDone = true
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // A cancellation leaves state alone because cancelDownload has already reset it;
                // any other failure resets downloadState to its default.
                if (e !is CancellationException) _downloadState.value = DownloadState()
            }
        }
    }

    fun downloadAppUpdate(url: String) {
        cancelDownload()
        showDownloadApk()

        downloadJob = GlobalScope.launch {
            try {
                // Waits 1500 ms before the update download begins.
                delay(1500)
                apiService.downloadApk(url){ pro, file ->
                    _downloadState.value = _downloadState.value.copy(progress = pro, apkFile = file)
                    if(pro == 100){
                        _downloadState.value = downloadState.value.copy(
                            isInstalling = true,
                            isDone = false
                        )
                        //直接安装
                        ApkInstallHelper.installApk(App.app,file){
                            _downloadState.value = downloadState.value.copy(
                                isDownloading = false,
                                isInstalling = false,
                                isDone = true
                            )
                            // Reports the install result to the user with App.app as the context.
                            Toast.makeText(App.app, if(it) "Install successfully" else "Install fail", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                if (e !is CancellationException) _downloadState.value = DownloadState()
            }
        }
    }
}
