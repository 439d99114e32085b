/*
 * Each test sets its own content on a plain ComponentActivity instead of the app's MainActivity.
 * The first rule step registers that activity with the shadow package manager before the compose
 * rule launches it. The tests cover three things: the download dialog, which follows AppRepository
 * state; ExpandableText toggling between more and less; and SecurityPasswordDialog, which only
 * saves a four-digit entry under Security12.
 */
package com.cytaza.app

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.dialog.InstallScreen
import com.cytaza.app.dialog.SecurityPasswordDialog
import com.cytaza.app.ui.widget.ExpandableText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The dialogs' and widgets' own rules: the download can be cancelled, a long text expands and collapses,
 * a lock password is four digits.
 */
@RunWith(RobolectricTestRunner::class)
class DialogRulesTest {
    /**
     * Not a rule by itself: it is chained inside rules so that the activity registration runs
     * first.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            // Without this entry, the package manager would not resolve ComponentActivity when the
            // compose rule starts it.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        }
    }).around(compose)

    @Test
    fun theDownloadDialogShowsProgressAndCancels() {
        compose.setContent { InstallScreen() }
        compose.onNodeWithText("Downloading...").assertDoesNotExist()
        // The dialog takes no visibility parameter; calling showDownloadApk on the repository
        // makes it appear at 0%.
        AppRepository.showDownloadApk()
        compose.onNodeWithText("0%").assertExists()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Downloading...").assertDoesNotExist()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text is measured
    fun aLongTextCollapsesAgainWithMoreAndANewTextIsShown() {
        val text = mutableStateOf("W".repeat(200))
        compose.setContent { ExpandableText(text.value, maxLines = 1) }
        // The toggle words are appended to the truncated text, so they are matched as substrings.
        compose.onNodeWithText(" more", substring = true).performClick()
        compose.onNodeWithText(" less", substring = true).performClick()
        compose.onNodeWithText(" more", substring = true).assertExists()
        // Replacing the state must recompose with the new text, which is short enough to show in
        // full.
        text.value = "short"
        compose.onNodeWithText("short").assertExists()
    }

    @Test
    fun aLockPasswordIsFourDigits() {
        var dismissed = false
        compose.setContent { SecurityPasswordDialog(onDismiss = { dismissed = true }, isSecurityPassword = true) }
        // Here the letter is dropped and only the two digits count, so Confirm must reject the
        // entry and store nothing.
        compose.onNode(hasSetTextAction()).performTextInput("12a")
        compose.onNodeWithText("Confirm").performClick()
        compose.onNodeWithText("Enter 4 digits").assertExists()
        assertEquals("", App.userPreferences.getString("Security12", ""))

        // Appending 3456 to the kept 12 gives 123456. The stored 1234 shows that the field keeps
        // only the first four digits.
        compose.onNode(hasSetTextAction()).performTextInput("3456")
        compose.onNodeWithText("Confirm").performClick()
        // The dialog closes only after a valid entry.
        assertTrue(dismissed)
        assertEquals("1234", App.userPreferences.getString("Security12", ""))
    }
}
