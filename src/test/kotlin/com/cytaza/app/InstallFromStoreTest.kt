/*
 * Starts signed out with an empty virtual space. Tapping Install asks for sign-in, and the pending
 * install carries on afterwards without another tap. Progress is tracked through
 * BoxRepository.boxAppLists and FCore's package list. Raising a version on the backend then makes
 * the store offer Upgrade, and upgrading must replace the copy rather than add a new one, keep the
 * APK's permission granted, and leave the storage total at the sum of the two APK files.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.stubs.Backend
import com.fvbox.lib.FCore
import org.junit.Assert.assertEquals
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Install asks for sign-in and carries on; the APK is installed into the virtual space; Upgrade. */
@RunWith(RobolectricTestRunner::class)
class InstallFromStoreTest {
    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose

    /**
     * "Install" appears on many rows, so the button is picked by the app name on its sibling.
     */
    private fun install(name: String) =
        compose.onNode(hasClickAction() and hasText("Install") and hasAnySibling(hasText(name))).performClick()

    private fun boxPackages() = FCore.get().getInstalledApplications(0).map { it.packageInfo!!.packageName }

    @Test
    fun installAsksForSignInThenInstallsAndUpgrades() {
        compose.onNodeWithText("Store").performClick()
        app.waitForText("Sample Chat")
        install("Sample Chat")
        app.signIn("ann@example.com")

        // signed in, the install carried on
        app.waitUntil { BoxRepository.boxAppLists.value.size == 1 }
        assertEquals(listOf("org.sample.chat"), boxPackages())
        compose.onNodeWithText("Store").performClick()
        // Back on the store, the chat row now reads Installed.
        app.waitForText("Installed")

        install("Block Puzzle")
        app.waitUntil { BoxRepository.boxAppLists.value.size == 2 }
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Sample Chat").assertIsDisplayed()
        compose.onNodeWithText("Block Puzzle").assertIsDisplayed()
        // Matches any node showing 2, such as the total count.
        compose.onNodeWithText("2").assertIsDisplayed()

        // a newer version on the backend: Upgrade replaces the installed copy
        Backend.setAppVersion("org.sample.chat", "1.1")
        compose.onNodeWithText("Store").performClick()
        // The store only reads the new backend version after a pull-down refresh.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        app.waitForText("Upgrade")
        compose.onNode(hasClickAction() and hasText("Upgrade")).performClick()
        // The recorded web package version changes to 1.1 only once the upgrade has installed.
        app.waitUntil { BoxRepository.getWebPackageInfos()["org.sample.chat"]?.version == "1.1" }
        app.waitForText("Installed")
        // The set of packages is the same after the upgrade, so the copy was replaced rather than
        // added.
        assertEquals(listOf("org.sample.chat", "org.sample.puzzle"), boxPackages())
        // the APK's permission is granted in the virtual space; the storage counts both APKs
        app.waitUntil { FCore.get().getPermission(0, "org.sample.chat")?.isGrantedPermission("android.permission.CAMERA") == true }
        // The expected total is the byte length of the two APK files on disk.
        val apks = listOf("chat-1.0.apk", "puzzle-1.3.apk").sumOf { File("stubs/backend/files/apk/$it").length() }
        assertEquals(apks, BoxRepository.allApkSize.value)
    }
}
