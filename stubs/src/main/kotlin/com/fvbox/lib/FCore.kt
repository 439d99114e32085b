// Stand-in for the FVBox app-virtualization SDK (com.fvbox.lib.FCore). It keeps each virtual user's packages
// under <app data>/fv/<userId>/<package>/ (base.apk + permissions) and records launches; it does not run apps.
package com.fvbox.lib

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.fvbox.lib.common.FPermission
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class FCore private constructor() {
    class InstallResult(val success: Boolean, val packageName: String?, val msg: String?)
    class UserInfo(val id: Int)
    class InstalledApp(val packageInfo: PackageInfo?)

    private var ctx: Context? = null
    private val c get() = checkNotNull(ctx) { "FCore.get().init(context) was not called" }
    private val root get() = File(c.filesDir.parent, "fv")
    private val launches = mutableListOf<String>()

    /** "pkg@userId" for each successful [launchApk] call, oldest first. */
    val launched: List<String> get() = synchronized(launches) { launches.toList() }
    val packageManager: PackageManager get() = c.packageManager
    val users: List<UserInfo>
        get() = (listOf(0) + (root.list()?.mapNotNull { it.toIntOrNull() } ?: emptyList())).distinct().sorted().map(::UserInfo)

    /** Binds the stand-in to the host app (call from Application.onCreate); starts with an empty launch log. */
    fun init(context: Context) {
        ctx = context.applicationContext ?: context
        synchronized(launches) { launches.clear() }
    }

    private fun dir(pkg: String, userId: Int): File {
        require(Regex("[A-Za-z][\\w.]*").matches(pkg)) { "bad package name: $pkg" }
        return File(root, "$userId/$pkg")
    }
    private fun apk(pkg: String, userId: Int) = File(dir(pkg, userId), "base.apk").takeIf { it.isFile }
    private fun perms(pkg: String, userId: Int) = File(dir(pkg, userId), "permissions")

    fun installPackageAsUser(apk: File, userId: Int): InstallResult = try {
        val pkg = c.packageManager.getPackageArchiveInfo(apk.path, PackageManager.GET_PERMISSIONS)?.packageName
            ?: return InstallResult(false, null, "not a valid APK: $apk")
        val dest = File(dir(pkg, userId), "base.apk")
        if (apk.canonicalFile != dest.canonicalFile) apk.copyTo(dest, true)
        InstallResult(true, pkg, null)
    } catch (e: IOException) {
        InstallResult(false, null, "install failed: $e")
    }

    fun installPackageAsUser(packageName: String, userId: Int): InstallResult {
        val src = try {
            c.packageManager.getApplicationInfo(packageName, 0).sourceDir
        } catch (e: PackageManager.NameNotFoundException) { null }
            ?: return InstallResult(false, packageName, "package not found: $packageName")
        return installPackageAsUser(File(src), userId)
    }

    /** Installs on a background thread; [callback] runs on the main thread. */
    fun installPackageAsUserAsync(apk: File, userId: Int, callback: (InstallResult) -> Unit) {
        thread { val r = installPackageAsUser(apk, userId); Handler(Looper.getMainLooper()).post { callback(r) } }
    }

    fun uninstallPackageAsUser(packageName: String, userId: Int) { dir(packageName, userId).deleteRecursively() }

    /** Deletes everything of the package except its APK (data and permission grants). */
    fun clearPackage(packageName: String, userId: Int) {
        dir(packageName, userId).listFiles()?.forEach { if (it.name != "base.apk") it.deleteRecursively() }
    }

    /** Nothing runs here, so there is nothing to stop; the package name is checked only. */
    fun stopPackage(packageName: String, userId: Int) { dir(packageName, userId) }

    fun createUser(userId: Int) { File(root, "$userId").mkdirs() }

    fun deleteUser(userId: Int) { File(root, "$userId").deleteRecursively() }

    fun launchApk(packageName: String, userId: Int): Boolean {
        apk(packageName, userId) ?: return false
        synchronized(launches) { launches += "$packageName@$userId" }
        return true
    }

    fun getInstalledApplications(userId: Int): List<InstalledApp> =
        File(root, "$userId").list()?.sorted()?.mapNotNull { pkg ->
            val f = runCatching { apk(pkg, userId) }.getOrNull() ?: return@mapNotNull null
            InstalledApp(c.packageManager.getPackageArchiveInfo(f.path, PackageManager.GET_PERMISSIONS)
                ?.apply { applicationInfo?.apply { sourceDir = f.path; publicSourceDir = f.path } })
        } ?: emptyList()

    fun getPermission(userId: Int, packageName: String): FPermission? {
        val f = perms(packageName, userId)
        if (apk(packageName, userId) == null || !f.isFile) return null
        return FPermission().apply { f.readLines().filter { it.isNotBlank() }.forEach(::grantedPermission) }
    }

    fun updatePermission(userId: Int, packageName: String, permission: FPermission) {
        if (apk(packageName, userId) != null) perms(packageName, userId).writeText(permission.granted.joinToString("\n"))
    }

    companion object {
        private val instance = FCore()
        @JvmStatic fun get(): FCore = instance
    }
}
