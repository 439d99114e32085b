/*
 * Before start, both passwords are stored: UNLOCK12 as 1234 and Security12 as 5678. The backend
 * also reports a VIP. The app must open on the password screen, where only the UNLOCK12 value
 * opens it. The lock button is refused before sign-in and again while Security12 is empty, and
 * locks only after that. Auto-lock is tested by moving lastPauseTime back so that a resume appears
 * to come 4 and then 6 minutes after a pause.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.cytaza.password.AppLifecycleCallbacks
import com.cytaza.stubs.Backend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** With both passwords stored the app opens locked; the lock button; the auto-lock on resume. */
@RunWith(RobolectricTestRunner::class)
class LockTest {
    @get:Rule
    val app = AppTestRule(beforeStart = {
        Backend.vip = true
        App.userPreferences.setString("UNLOCK12", "1234")
        App.userPreferences.setString("Security12", "5678")
    })
    private val compose get() = app.compose

    private fun pressLock() = compose.onNodeWithContentDescription("Lock").performClick()

    private fun unlock() {
        // Typing the UNLOCK12 value must lead to the installed apps list.
        app.typeDigits("1234")
        app.waitForText("Installed Apps")
    }

    @Test
    fun opensLockedOnlyTheUnlockPasswordOpensLockButtonAndAutoLock() {
        app.waitForText("Enter Password")
        compose.onNodeWithText("Home").assertDoesNotExist()
        // Typing the Security12 value leaves the lock screen in place.
        app.typeDigits("5678") // the security password does not open it
        // Advances the compose clock so any timed handling of the rejected entry runs before the
        // check.
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNodeWithText("Enter Password").assertIsDisplayed()
        unlock()

        pressLock()
        // Even though the backend reports a VIP, the app does not know it before sign-in, so the
        // lock is refused.
        assertEquals("You are not a VIP yet", ShadowToast.getTextOfLatestToast())

        // a VIP (read from the backend at sign-in) locks now
        app.signInFromMe("lock@example.com")
        app.waitForText("(VIP)")
        compose.onNodeWithText("Home").performClick()
        // With Security12 cleared, the lock is refused with a different message; restoring it
        // makes the same button lock.
        App.userPreferences.setString("Security12", "")
        pressLock()
        assertEquals("Please set a security password first", ShadowToast.getTextOfLatestToast())
        App.userPreferences.setString("Security12", "5678")
        pressLock()
        app.waitForText("Enter Password")
        unlock()

        // resuming within the auto-lock time (5 minutes) keeps it open, after it locks again
        val scenario = compose.activityRule.scenario
        // Leaving RESUMED pauses the activity, which is when the pause time is taken.
        scenario.moveToState(Lifecycle.State.STARTED)
        // Moving the pause time back makes the pause look older without waiting. Four minutes is
        // under the five-minute limit, so the app stays open.
        AppLifecycleCallbacks.lastPauseTime -= Duration.ofMinutes(4).toMillis() // paused 4 minutes ago
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
        scenario.moveToState(Lifecycle.State.STARTED)
        // Six minutes is over the limit, so resuming shows the lock screen again.
        AppLifecycleCallbacks.lastPauseTime -= Duration.ofMinutes(6).toMillis()
        scenario.moveToState(Lifecycle.State.RESUMED)
        app.waitForText("Enter Password")
        unlock()
    }
}
