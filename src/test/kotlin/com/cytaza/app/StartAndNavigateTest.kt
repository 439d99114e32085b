/*
 * Checks the app shell: it starts on the home tab, each bottom bar item shows its own screen and
 * Home returns to the start. A system Back on home opens an Exit App dialog whose Cancel leaves
 * the activity running.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app opens on home, the bottom bar switches the tabs, Back on home asks to exit. */
@RunWith(RobolectricTestRunner::class)
class StartAndNavigateTest {
    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose

    @Test
    fun opensOnHomeAndTheBottomBarSwitchesTabs() {
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
        compose.onNodeWithText("Store").performClick()
        compose.onNodeWithText("APP Store").assertIsDisplayed()
        compose.onNodeWithText("Clone").performClick()
        compose.onNodeWithText("Start Scanning").assertIsDisplayed()
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("Clear All Doom Data").assertIsDisplayed()
        // the screen ends where the bottom bar begins
        val screenBottom = compose.onNode(hasScrollAction()).getBoundsInRoot().bottom
        assertTrue(screenBottom <= compose.onNodeWithText("Me").getBoundsInRoot().top)
        compose.onNodeWithText("Home").performClick()
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
    }

    @Test
    fun backOnHomeAsksToExitAndCancelKeepsTheApp() {
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
        // Back is dispatched through the activity's OnBackPressedDispatcher, where Compose back
        // handlers receive it.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Exit App").assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Exit App").assertDoesNotExist()
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
        // isFinishing being false shows that Cancel did not close the activity.
        assertFalse(compose.activity.isFinishing)
    }
}
