package com.cytaza.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.cytaza.stubs.Backend
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.shadows.ShadowLog

/**
 * The app as a user starts it: the backend stand-in on loopback, then MainActivity created through
 * the manifest (App as the Application). beforeStart runs in between, e.g. to add device apps.
 */
class AppTestRule(private val beforeStart: () -> Unit = {}) : TestRule {
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        createAndroidComposeRule<MainActivity>()

    /** Waits for a condition while the app's main thread keeps running (the test thread is that thread). */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        compose.waitForIdle()
        condition()
    }

    fun waitForText(text: String, timeoutMillis: Long = 10_000) = waitUntil(timeoutMillis) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** The codes the Amplify Auth stand-in "sent" to this email (it writes them to the log). */
    fun sentCodes(email: String): List<String> = ShadowLog.getLogsForTag("AmplifyAuthStub")
        .map { it.msg }.filter { it.startsWith("code for $email: ") }.map { it.substringAfterLast(' ') }

    /** Types digits on the app's number pad. */
    fun typeDigits(digits: String) = digits.forEach {
        compose.onNode(hasText(it.toString()) and hasClickAction()).performClick()
    }

    /** From the "Secure App Environment" screen: agreement, email, the emailed code. */
    fun signIn(email: String) {
        waitForText("Secure App Environment")
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Email Login").performClick()
        val sent = sentCodes(email).size
        compose.onNode(hasSetTextAction()).performTextInput(email)
        compose.onNodeWithText("Next Step").performClick()
        waitForText("Enter Verification Code")
        waitUntil { sentCodes(email).size > sent }
        typeDigits(sentCodes(email).last())
    }

    /** Me's profile card asks for sign-in, which then opens the profile; Back returns to Me. */
    fun signInFromMe(email: String) {
        compose.onNodeWithText("Me").performClick()
        compose.onNodeWithText("User").performClick()
        signIn(email)
        waitForText(email)
        compose.onNode(hasContentDescription("Back")).performClick()
    }

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                if (System.getProperty("app.log") != null) ShadowLog.stream = System.out
                Backend.start()
                beforeStart()
            }

            override fun after() = Backend.stop()
        }).around(compose).apply(base, description)
}
