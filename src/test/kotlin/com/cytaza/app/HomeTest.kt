/*
 * Before start, BoxRepository installs two APKs into virtual user 0. The test then walks Home: the
 * stat cards, launching by tap, and the long-press menu's info and uninstall. It also covers a
 * pull-down that picks up an app installed directly through BoxRepository, Add More first
 * requiring sign-in, and the empty state. FCore is read alongside the screen to confirm what the
 * virtual space really holds.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.cytaza.app.fvbox.BoxRepository
import com.fvbox.lib.FCore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Home lists the virtual space's apps with stats; tap launches, long press gives info and uninstall. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    // two apps already in the virtual space
    @get:Rule
    val app = AppTestRule(beforeStart = {
        BoxRepository.install(File("stubs/backend/files/apk/chat-1.0.apk"), "org.sample.chat", 0)
        BoxRepository.install(File("stubs/backend/files/apk/puzzle-1.3.apk"), "org.sample.puzzle", 0)
    })
    private val compose get() = app.compose

    /**
     * Checks that the label and the value are each on screen. It does not tie the value to that
     * label, so the same value shown elsewhere also passes.
     */
    private fun stat(value: String, label: String) {
        compose.onNodeWithText(label).assertIsDisplayed()
        compose.onNodeWithText(value).assertIsDisplayed()
    }

    @Test
    fun gridStatsLaunchInfoUninstallAndEmptyState() {
        // The grid loads asynchronously, so the test waits for an app name before checking
        // anything.
        app.waitForText("Block Puzzle")
        compose.onNodeWithText("Sample Chat").assertIsDisplayed()
        stat("2", "Total Apps")
        stat("0", "Cloned Apps")
        // Storage is shown in GB with two decimals.
        stat("0.00 GB", "Storage Used")
        stat("Active", "Doom Status")

        compose.onNodeWithText("Sample Chat").performClick()
        // FCore records each launch as package@user, here user 0.
        assertEquals(listOf("org.sample.chat@0"), FCore.get().launched)

        compose.onNodeWithText("Block Puzzle").performTouchInput { longClick() }
        compose.onNodeWithText("App Info").performClick()
        // The info dialog lists the package name, its version and a permission named VIBRATE.
        compose.onNodeWithText("org.sample.puzzle").assertIsDisplayed()
        compose.onNodeWithText("1.3").assertIsDisplayed()
        compose.onNodeWithText("VIBRATE").assertIsDisplayed()
        compose.onNodeWithText("OK").performClick()

        compose.onNodeWithText("Block Puzzle").performTouchInput { longClick() }
        compose.onNodeWithText("Uninstall").performClick()
        // Uninstalling removes the tile at once and drops Total Apps from 2 to 1.
        compose.onNodeWithText("Block Puzzle").assertDoesNotExist()
        stat("1", "Total Apps")
        assertEquals(listOf("org.sample.chat"), FCore.get().getInstalledApplications(0).map { it.packageInfo!!.packageName })

        // pulling the grid down reloads it from the virtual space
        BoxRepository.install(File("stubs/backend/files/apk/notes-1.0.apk"), "org.sample.notes", 0)
        // The swipe goes to the node that can scroll to an index, which is the grid.
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        app.waitForText("Pocket Notes")
        // Add More asks for sign-in, then opens the store; one tap on the Home tab shows home
        compose.onNodeWithText("Add More").performClick()
        // Signed out, Add More first leads to sign-in, and the store opens once sign-in completes.
        app.signIn("ann@example.com")
        app.waitForText("APP Store")
        compose.onNodeWithText("Home").performClick()
        app.waitForText("Pocket Notes")

        // Uninstalling both remaining apps leaves the grid empty.
        listOf("Sample Chat", "Pocket Notes").forEach {
            compose.onNodeWithText(it).performTouchInput { longClick() }
            compose.onNodeWithText("Uninstall").performClick()
        }
        compose.onNodeWithText("No Apps Installed").assertIsDisplayed()
        // Now signed in, Add More from the empty state opens the store directly.
        compose.onNodeWithText("Add More").performClick()
        compose.onNodeWithText("APP Store").assertIsDisplayed()
    }
}
