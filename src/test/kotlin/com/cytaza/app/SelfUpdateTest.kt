/*
 * Starts the app with the backend offering apkVersion 1.1.0. It checks that the app downloads that
 * APK into filesDir/downloads and starts an ACTION_VIEW install intent for it through the app's
 * content provider. It then checks that the progress text is gone and that a success toast was
 * shown.
 */
package com.cytaza.app

import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.onNodeWithText
import com.cytaza.stubs.Backend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A global config with another apkVersion makes the app download it and hand it to the installer. */
@RunWith(RobolectricTestRunner::class)
class SelfUpdateTest {
    @get:Rule
    val app = AppTestRule(beforeStart = { Backend.apkVersion = "1.1.0" })
    private val compose get() = app.compose

    @Test
    fun aNewerApkIsDownloadedAndHandedToTheSystemInstaller() {
        val context = RuntimeEnvironment.getApplication()
        // The download runs in the background, so the test polls for up to 15 seconds until an
        // activity start has been recorded.
        app.waitUntil(15_000) { shadowOf(context).peekNextStartedActivity() != null }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // Only the URI without its last segment is compared, so any file name passes; that segment
        // is reused below to find the file.
        assertEquals("content://com.cytaza.app.provider/downloads/", intent.data.toString().substringBeforeLast('/') + "/")

        val apk = File(context.filesDir, "downloads/" + intent.data!!.lastPathSegment)
        val info = context.packageManager.getPackageArchiveInfo(apk.path, PackageManager.GET_META_DATA)!!
        assertEquals("com.cytaza.app" to "1.1.0", info.packageName to info.versionName)
        compose.onNodeWithText("Downloading...").assertDoesNotExist()
        assertEquals("Install successfully", ShadowToast.getTextOfLatestToast())
    }
}
