package com.cytaza.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndNavigateTest {
    @get:Rule
    val app = AppTestRule()

    @Test
    fun opensOnHomeWithTheBottomBar() {
        val compose = app.compose
        compose.onNodeWithText("Installed Apps").assertIsDisplayed()
        compose.onNodeWithText("Total Apps").assertIsDisplayed()
        listOf("Home", "Store", "Clone", "Me").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
    }
}
