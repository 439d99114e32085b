/*
 * Drives the Screen Lock screen under Robolectric: while signed out it must open the SVIP offer,
 * and once signed in as a backend VIP, both passwords and the auto-lock time are set through the
 * UI. Each value is checked in App.userPreferences under its key, and the time is checked again on
 * screen after the activity is recreated.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cytaza.app.dialog.TimeChoose
import com.cytaza.stubs.Backend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Screen Lock opens the SVIP page for a non-VIP; a VIP sets both passwords and the auto-lock time. */
@RunWith(RobolectricTestRunner::class)
class ScreenLockSettingsTest {
    /**
     * Marks the account as a VIP on the backend before the app starts; the SVIP page is still
     * expected until the test signs in.
     */
    @get:Rule
    val app = AppTestRule(beforeStart = { Backend.vip = true })
    private val compose get() = app.compose

    /**
     * onNode needs exactly one node with a set-text action, so the password dialog must show a
     * single field when this runs.
     */
    private fun setPassword(card: String, pin: String) {
        compose.onNodeWithText(card).performClick()
        compose.onNode(hasSetTextAction()).performTextInput(pin)
        compose.onNodeWithText("Confirm").performClick()
    }

    @Test
    fun nonVipGetsTheSvipPageVipSetsPasswordsAndTime() {
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("Screen Lock").performClick()
        compose.onNodeWithText("Become a VIP").assertIsDisplayed()
        compose.onNode(hasContentDescription("Back")).performClick()

        // signed in as a VIP of the backend
        app.signInFromMe("vip@example.com")
        app.waitForText("(VIP)")
        compose.onNodeWithText("Screen Lock").performClick()

        setPassword("Unlock Password", "1234")
        setPassword("Security Password", "5678")
        // Tapping the current value, 5 minutes, opens the choices; picking 10 minutes must relabel
        // the row and store MIN10's timeMillis under TiME.
        compose.onNodeWithText("5 minutes").performClick()
        compose.onNodeWithText("10 minutes").performClick()
        compose.onNodeWithText("10 minutes").assertIsDisplayed()
        assertEquals("1234", App.userPreferences.getString("UNLOCK12", ""))
        assertEquals("5678", App.userPreferences.getString("Security12", ""))
        assertEquals(TimeChoose.MIN10.timeMillis, App.userPreferences.getLongKey("TiME", 0))

        // the stored time is read again after a restart (the screen comes back with the back stack)
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Screen Lock").assertIsDisplayed()
        compose.onNodeWithText("10 minutes").assertIsDisplayed()
    }
}
