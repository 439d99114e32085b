/*
 * Shows a PIN pad that unlocks the app when the typed digits equal the unlock password read from
 * user preferences. On entry, passwordVerified is reset to false. Digits build up in input until
 * it reaches the stored length. A match then sets passwordVerified and calls
 * AppRepository.upDateShowPw(false), while a mismatch sets error. The error flag drives a keyed
 * effect that keeps the dots red for 600 ms and then clears both the flag and the input.
 */
package com.cytaza.app.password

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.cytaza.app.App
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.ui.CustomNumberKeyboard
import com.cytaza.app.ui.PasswordDot
import kotlinx.coroutines.delay

/**
 * The PIN screen: only the stored unlock password opens the app. A wrong PIN turns the dots red
 * and clears them.
 */
@Composable
fun PasswordLockScreen(navController: NavHostController, passwordVerified: MutableState<Boolean>) {
    // Read once and remembered, so a password changed while this screen is showing is not picked
    // up until the screen re-enters composition.
    val unlockPassword = remember { App.userPreferences.getString("UNLOCK12", "") }
    var input by remember { mutableStateOf("") }
    var error by remember { mutableStateOf(false) }
    // Null when the context is not an Activity, and Exit then does nothing.
    val activity = LocalContext.current as? Activity
    LaunchedEffect(Unit) {
        // A new lock: the earlier unlock no longer counts
        passwordVerified.value = false
    }
    // Restarts whenever error changes: with a stored "1234" and typed "1235", error turns true,
    // the dots go red, and 600 ms later the input is cleared.
    LaunchedEffect(error) {
        if (error) {
            delay(600)
            error = false
            input = ""
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Enter Password", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(32.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // One dot per stored digit, filled for each digit typed so far. If no password is
            // stored, the row is empty and the keypad guard accepts no digit.
            repeat(unlockPassword.length) { PasswordDot(filled = it < input.length, error = error) }
        }
        Spacer(Modifier.weight(1f))
        // Digits are ignored while the error is showing or once input is full, so input never
        // grows past the stored length.
        CustomNumberKeyboard(
            onNumberClick = { number ->
                if (!error && input.length < unlockPassword.length) {
                    input += number
                    if (input.length == unlockPassword.length) {
                        if (input == unlockPassword) {
                            passwordVerified.value = true
                            AppRepository.upDateShowPw(false)
                        } else {
                            error = true
                        }
                    }
                }
            },
            onBackspaceClick = { input = input.dropLast(1) },
            buttonSize = 6.dp
        )
        Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // finishAffinity closes this activity and the activities below it in the same task.
            TextButton(onClick = { activity?.finishAffinity() }, content = exitButtonContent)
            TextButton(onClick = { input = input.dropLast(1) }, content = deleteButtonContent)
        }
    }
}
