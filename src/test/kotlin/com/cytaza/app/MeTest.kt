/*
 * The test signs in as a VIP account that has two apps in the virtual space and both passwords
 * stored, so it first unlocks the app. It renames the profile and opens the About and Privacy
 * Policy pages in a WebView. It cancels Log Out, then confirms Clear, which only empties the
 * virtual space. Finally, confirming Log Out signs out and clears both stored passwords. Home is
 * left empty.
 */
package com.cytaza.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.stubs.Backend
import com.fvbox.lib.FCore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile, Personal Information, About and Privacy Policy, Clear Data and Log Out. */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    // a VIP account with two apps in the virtual space and both lock passwords stored
    @get:Rule
    val app = AppTestRule(beforeStart = {
        Backend.vip = true
        BoxRepository.install(File("stubs/backend/files/apk/chat-1.0.apk"), "org.sample.chat", 0)
        BoxRepository.install(File("stubs/backend/files/apk/puzzle-1.3.apk"), "org.sample.puzzle", 0)
        App.userPreferences.setString("UNLOCK12", "1234")
        App.userPreferences.setString("Security12", "5678")
    })
    private val compose get() = app.compose

    /**
     * Searches the view tree depth-first for the first WebView, waits until its shadow has
     * recorded a loaded URL, then searches again to read it.
     */
    private fun webViewUrl(): String? {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        app.waitUntil { find(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        return shadowOf(find(compose.activity.window.decorView)!!).lastLoadedUrl
    }

    private fun back() = compose.onNode(hasContentDescription("Back")).performClick()

    @Test
    fun profileNamePagesClearDataAndLogOut() {
        app.waitForText("Enter Password")
        app.typeDigits("1234")
        app.signInFromMe("bob@example.com")
        // The profile name opens an editor, where the text is replaced and saved.
        compose.onNodeWithText("bob").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Bobby")
        compose.onNodeWithText("Save").performClick()
        app.waitForText("Bobby")
        compose.onNodeWithText("(VIP)").assertIsDisplayed()
        compose.onNodeWithText("bob@example.com").assertIsDisplayed()

        compose.onNodeWithText("About Doom").performClick()
        // Each page loads its own path on the local backend's address.
        assertEquals("http://127.0.0.1:18787/about", webViewUrl())
        back()
        compose.onNodeWithText("Privacy Policy").performClick()
        assertEquals("http://127.0.0.1:18787/privacy-policy", webViewUrl())
        back()

        // Log Out dismissed: the next Clear only clears
        compose.onNodeWithText("Log Out").performClick()
        // Cancelling Log Out leaves the account signed in.
        compose.onNodeWithText("Cancel").performClick()
        // Clear asks its own confirmation and, once confirmed, empties the virtual space but keeps
        // the account.
        compose.onNodeWithText("Clear").performClick()
        compose.onNodeWithText("Are you sure you want to continue?").assertIsDisplayed()
        compose.onNodeWithText("Confirm").performClick()
        // Both the repository list and FCore's user 0 must become empty.
        app.waitUntil { BoxRepository.boxAppLists.value.isEmpty() && FCore.get().getInstalledApplications(0).isEmpty() }

        compose.onNodeWithText("Log Out").performClick()
        compose.onNodeWithText("Are you sure you want to logout?").assertIsDisplayed()
        compose.onNodeWithText("Confirm").performClick()
        // After log out, the profile card reads User again, and the Log Out entry and VIP marker
        // are gone.
        app.waitForText("User")
        compose.onNodeWithText("Log Out").assertDoesNotExist()
        compose.onNodeWithText("(VIP)").assertDoesNotExist()
        // Log out empties both lock passwords.
        assertEquals("" to "", App.userPreferences.getString("UNLOCK12", "") to App.userPreferences.getString("Security12", ""))

        compose.onNodeWithText("Home").performClick()
        // Home stays empty, because Clear removed the apps earlier.
        compose.onNodeWithText("No Apps Installed").assertIsDisplayed()
    }
}
