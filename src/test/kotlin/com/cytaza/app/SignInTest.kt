/*
 * Walks through the passwordless email sign-in: a new address is registered and then gets a
 * six-digit code, which the test reads from app.sentCodes and types on the keypad. A wrong code, a
 * Resend after the countdown and the resulting profile are checked, and the name attribute is read
 * back from the Amplify Auth facade. After logging out, the same email signs in again through
 * app.signIn.
 */
package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.kotlin.core.Amplify
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in by an emailed code; a new email is registered first; a known one signs in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val app = AppTestRule()
    private val compose get() = app.compose

    private fun openSignIn() {
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("User").performClick()
        app.waitForText("Secure App Environment")
    }

    @Test
    fun aNewThenAKnownEmailSignInWithTheEmailedCode() {
        openSignIn()
        // Email Login stays disabled until the only toggleable node on the page is switched on.
        compose.onNodeWithText("Email Login").assertIsNotEnabled()
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Email Login").performClick()
        // An incomplete address keeps Next Step disabled; performTextReplacement then swaps the
        // text instead of appending to it.
        compose.onNode(hasSetTextAction()).performTextInput("ann@")
        compose.onNodeWithText("Next Step").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("ann@example.com")
        compose.onNodeWithText("Next Step").assertIsEnabled().performClick()

        // unknown email: registered, then the code is sent
        app.waitForText("Enter Verification Code")
        compose.onNodeWithText("ann@example.com").assertIsDisplayed()
        app.waitUntil { app.sentCodes("ann@example.com").size == 1 }
        val first = app.sentCodes("ann@example.com").single()
        // Types a code that surely differs from the one sent: if the sent code is 123456 it types
        // 654321, otherwise 123456, and the entry screen must stay.
        app.typeDigits(if (first == "123456") "654321" else "123456")
        compose.onNodeWithText("Enter Verification Code").assertIsDisplayed()
        // Six backspaces clear the six digits typed before.
        repeat(6) { compose.onNode(hasContentDescription("Backspace")).performClick() }

        // Resend once the countdown has ended: a new code
        compose.mainClock.advanceTimeBy(60_000)
        compose.onNode(hasText("Resend") and hasClickAction()).performClick()
        app.waitUntil { app.sentCodes("ann@example.com").size == 2 }
        app.typeDigits(app.sentCodes("ann@example.com").last())
        // signed in: the profile that asked for it opens
        app.waitForText("Personal Information")
        app.waitForText("ann@example.com")
        compose.onNode(hasContentDescription("Back")).performClick()
        // Back on Me, the display name shown and stored is ann, the part of this email before the
        // @.
        compose.onNodeWithText("ann").assertIsDisplayed()
        val attributes = runBlocking { Amplify.Auth.fetchUserAttributes() }
        assertEquals("ann", attributes.single { it.key == AuthUserAttributeKey.name() }.value)

        // a known email signs in without registering again
        compose.onNodeWithText("Log Out").performClick()
        compose.onNodeWithText("Confirm").performClick()
        app.waitForText("User")
        compose.onNodeWithText("User").performClick()
        app.signIn("ann@example.com")
        app.waitForText("ann@example.com")
    }
}
