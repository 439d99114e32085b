package com.cytaza.app

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.cytaza.stubs.Backend
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * The app as a user starts it: the backend stand-in on loopback, then MainActivity created through
 * the manifest (App as the Application). beforeStart runs in between, e.g. to add device apps.
 */
class AppTestRule(private val beforeStart: () -> Unit = {}) : TestRule {
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        createAndroidComposeRule<MainActivity>()

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(object : ExternalResource() {
            override fun before() {
                Backend.start()
                beforeStart()
            }

            override fun after() = Backend.stop()
        }).around(compose).apply(base, description)
}
