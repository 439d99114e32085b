package com.cytaza.app

import androidx.compose.ui.test.hasText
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
