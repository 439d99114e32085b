package com.cytaza.app

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.cytaza.stubs.Backend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The store list from the backend, search, category chips, Reset, empty texts, pull to refresh. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    // the backend is down when the app starts
    @get:Rule
    val app = AppTestRule(beforeStart = { Backend.stop() })
    private val compose get() = app.compose

    private fun waitFor(text: String) = app.waitForText(text)

    private fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)

    @Test
    fun listSearchCategoriesResetAndRefresh() {
        compose.onNodeWithText("Store").performClick()
        waitFor("No apps available")

        // the backend is up again: the next start loads the list
        Backend.start()
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Store").performClick()
        waitFor("All Apps (4)")
        listOf("Sample Chat", "Tiny Player", "Block Puzzle").forEach { compose.onNodeWithText(it).assertIsDisplayed() }

        search("CHAT") // by name, any case
        compose.onNodeWithText("Search Results (1)").assertIsDisplayed()
        compose.onNodeWithText("Sample Chat").assertIsDisplayed()
        search("music") // by description
        compose.onNodeWithText("Search Results (1)").assertIsDisplayed()
        compose.onNodeWithText("Tiny Player").assertIsDisplayed()
        search("zzz")
        compose.onNodeWithText("No apps found for \"zzz\"").assertIsDisplayed()
        compose.onNodeWithText("Reset").performClick()
        compose.onNodeWithText("All Apps (4)").assertIsDisplayed()

        compose.onNodeWithText("Games").performClick()
        compose.onNodeWithText("Category Apps (1)").assertIsDisplayed()
        compose.onNodeWithText("Block Puzzle").assertIsDisplayed()
        compose.onNodeWithText("Sample Chat").assertDoesNotExist()
        compose.onNodeWithText("Finance").performClick()
        compose.onNodeWithText("No apps in this category").assertIsDisplayed()
        compose.onNodeWithText("All").performClick()
        compose.onNodeWithText("All Apps (4)").assertIsDisplayed()

        // a newer version on the backend shows after pulling the list down
        Backend.setAppVersion("org.sample.chat", "1.1")
        compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        waitFor("1.1")
        // and the refresh indicator goes away
        app.waitUntil { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
    }
}
