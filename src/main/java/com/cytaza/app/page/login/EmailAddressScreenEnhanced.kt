/*
 * Collects an email address and a six-digit code on one screen and passes both to onSuccess once
 * they look valid. Both values live in local state, and on every recomposition the button reads
 * them again to decide whether it is enabled.
 */
package com.cytaza.app.page.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.cytaza.app.ui.CommonToolbar

/** Takes an email address and its code together and hands both to onSuccess. */
@Composable
fun EmailAddressScreenEnhanced(navController: NavHostController, onSuccess: (String, String) -> Unit) {
    // Kept with remember, so both fields start empty again whenever the screen leaves composition.
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CommonToolbar("Email Address", navController = navController)
        // Each keystroke is trimmed, so a leading or trailing space disappears as soon as it is
        // typed.
        OutlinedTextField(
            value = email,
            onValueChange = { email = it.trim() },
            label = { Text("Email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Non-digits are dropped first, then the text is cut to six characters: pasting
        // "12a34-567" leaves "123456".
        OutlinedTextField(
            value = code,
            onValueChange = { code = it.filter(Char::isDigit).take(6) },
            label = { Text("Code") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Enabled only when the email matches Android's EMAIL_ADDRESS pattern and the code has
        // exactly six digits.
        Button(
            onClick = { onSuccess(email, code) },
            enabled = android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() && code.length == 6,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF18BF82)),
            content = confirmLabel
        )
    }
}
