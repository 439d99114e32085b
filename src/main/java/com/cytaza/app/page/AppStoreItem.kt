/*
 * Draws one store row picked from the list by index and wires its install action. The install work
 * runs inside the block given to AuthManager.requireAuth: for an upgrade the old box package is
 * uninstalled first, then the APK is downloaded and the box app list is reloaded from the download
 * callback.
 */
package com.cytaza.app.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.cytaza.app.auth.AuthManager
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.aws.models.AppInstallStatus
import com.cytaza.app.aws.models.DoomApp
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.utils.LogUtils
import com.cytaza.utils.convertToS3Url

@Composable
fun LazyItemScope.AppStoreItem(
    index: Int,
    items: List<DoomApp>,
    navController: NavHostController
) {
    val app = items[index]
    AppItem(app,
        onInstallClick = {
            AuthManager.requireAuth(navController) {
                // 升级时先卸载旧包
                if (app.isInstalled == AppInstallStatus.Upgrade) {
                    // A null result means no old package is recorded for this appId, so the
                    // download goes ahead without uninstalling.
                    val oldPackageInfo = BoxRepository.getPkgsByAppId(app.appId)
                    if (oldPackageInfo != null) {
                        BoxRepository.uninstall(pkg = oldPackageInfo.pkg)
                    }
                }

                // The download URL is converted with convertToS3Url before it is passed on,
                // together with the app's id and version.
                AppRepository.downloadApk(
                    app.appId, app.version, app.downloadUrl.convertToS3Url()
                ) {
                    BoxRepository.loadBoxApp()
                }
            }
            LogUtils.d("onInstallClick", "onInstallClick")
            LogUtils.d("onInstallClick", app.isInstalled.name)
        })
}
