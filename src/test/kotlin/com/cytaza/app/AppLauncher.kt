package com.cytaza.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the backend stand-in on loopback and MainActivity under Robolectric,
 * then prints the texts of the first screen. Run with -Dtest=AppLauncher; not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun start() {
        app.compose.waitForIdle()
        Thread.sleep(1500)
        app.compose.waitForIdle()
        println("---- ${app.compose.activity.javaClass.simpleName}: the first screen ----")
        app.compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it) }
    }

    private fun printTexts(node: SemanticsNode) {
        val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
        val label = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        listOfNotNull(texts, label?.let { "[$it]" }).forEach { println(it) }
        node.children.forEach { printTexts(it) }
    }
}
