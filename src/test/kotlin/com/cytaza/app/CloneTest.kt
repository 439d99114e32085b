/*
 * Before the activity starts, the rule registers two packages with Robolectric's package manager,
 * one flagged FLAG_SYSTEM. The test scans from the Clone tab and checks that only the non-system
 * app is offered, then clones it. It confirms through FCore that virtual user 0 holds exactly that
 * package. Finally, Home must show the app with its local marker and a cloned count of 1.
 */
package com.cytaza.app

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.fvbox.lib.FCore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Start Scanning lists the device's own apps; cloning one puts it in the virtual space, marked local. */
@RunWith(RobolectricTestRunner::class)
class CloneTest {
    // the device has one app of its own and one system app
    @get:Rule
    val app = AppTestRule(beforeStart = {
        addDeviceApp("org.sample.notes", "Pocket Notes", "stubs/backend/files/apk/notes-1.0.apk", 0)
        addDeviceApp("com.android.settingsx", "System Settings", "stubs/backend/files/apk/chat-1.0.apk", ApplicationInfo.FLAG_SYSTEM)
    })
    private val compose get() = app.compose

    /**
     * Builds a minimal ApplicationInfo and installs it through the shadow package manager, so the
     * app's scan finds it as a device app.
     */
    private fun addDeviceApp(pkg: String, label: String, apk: String, flags: Int) {
        val info = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            // The APK path is relative, so absolutePath resolves it against the test process's
            // working directory.
            sourceDir = File(apk).absolutePath
            this.flags = flags
        }
        val pm = RuntimeEnvironment.getApplication().packageManager
        shadowOf(pm).installPackage(PackageInfo().apply { packageName = pkg; versionName = "1.0"; applicationInfo = info })
    }

    @Test
    fun scanListsTheDeviceAppsAndCloneAddsOneMarkedLocal() {
        compose.onNodeWithText("Clone").performClick()
        compose.onNodeWithText("Scanning Device...").assertIsDisplayed()
        compose.onNodeWithText("Start Scanning").performClick()
        app.waitForText("Pocket Notes")
        // The system-flagged app must be filtered out of the scan results.
        compose.onNodeWithText("System Settings").assertDoesNotExist()

        // "Clone" also labels the tab, so the matcher narrows to the clickable node that sits
        // beside the Pocket Notes label.
        compose.onNode(hasText("Clone") and hasClickAction() and hasAnySibling(hasText("Pocket Notes"))).performClick()
        app.waitForText("Cloned")
        // User 0 of the virtual space must hold only the cloned package, checked through FCore
        // rather than the screen.
        assertEquals(listOf("org.sample.notes"), FCore.get().getInstalledApplications(0).map { it.packageInfo!!.packageName })

        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Pocket Notes").assertIsDisplayed()
        compose.onNodeWithText("local").assertIsDisplayed()
        // The count is found by its sibling label, since a bare "1" could match other text on
        // Home.
        compose.onNode(hasText("1") and hasAnySibling(hasText("Cloned Apps"))).assertIsDisplayed()
    }
}
