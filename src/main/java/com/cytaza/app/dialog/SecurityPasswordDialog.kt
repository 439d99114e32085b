/*
 * Collects four-digit lock PINs in a dialog. Both public SecurityPasswordDialog overloads build a
 * list of field labels and hand it to the private PasswordDialog. PasswordDialog keeps one text
 * state per label, accepts only digits up to the length limit, and calls back with every value
 * once each field holds exactly four digits. The first overload passes the values back to its
 * caller; the second stores its single value in App.userPreferences under a key chosen by
 * isSecurityPassword.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cytaza.app.App

/** Lock passwords are PINs of this many digits. */
private const val PASSWORD_LENGTH = 4

/**
 * Asks for the unlock password and, when isShowSecurityInput, the security password; onConfirm
 * gets both ("" for the one not asked for).
 */
@Composable
fun SecurityPasswordDialog(
    onCancel: () -> Unit,
    isShowSecurityInput: Boolean,
    allowCancel: Boolean,
    onConfirm: (String, String) -> Unit
) {
    // One or two labels, with the unlock field always first, so index 0 is the unlock password and
    // index 1, when present, is the security password.
    val labels = listOf("Unlock Password") + if (isShowSecurityInput) listOf("Security Password") else emptyList()
    // getOrElse gives an empty string when only one field is shown, so onConfirm always gets two
    // arguments.
    PasswordDialog("Set Password", labels, allowCancel, onCancel) { onConfirm(it[0], it.getOrElse(1) { "" }) }
}

/** Sets one of the two lock passwords and stores it. */
@Composable
fun SecurityPasswordDialog(onDismiss: () -> Unit, isSecurityPassword: Boolean) {
    val label = if (isSecurityPassword) "Security Password" else "Unlock Password"
    // This dialog can always be cancelled. On confirm, the PIN is saved through setString, which
    // applies asynchronously, and then onDismiss closes the dialog.
    PasswordDialog("Set $label", listOf(label), true, onDismiss) {
        App.userPreferences.setString(if (isSecurityPassword) "Security12" else "UNLOCK12", it[0])
        onDismiss()
    }
}

@Composable
private fun PasswordDialog(
    title: String,
    labels: List<String>,
    allowCancel: Boolean,
    onCancel: () -> Unit,
    onConfirm: (List<String>) -> Unit
) {
    // One state per label is created on first composition and kept across recompositions; each
    // index matches the label at the same index.
    val values = remember { labels.map { mutableStateOf("") } }
    var error by remember { mutableStateOf<String?>(null) }
    // When allowCancel is false, back presses and outside taps are blocked and the Cancel button
    // is hidden, so the user can only leave by confirming.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(dismissOnBackPress = allowCancel, dismissOnClickOutside = allowCancel)
    ) {
        Column(
            modifier = Modifier.width(320.dp).background(Color(0xFF182129), RoundedCornerShape(16.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            labels.forEachIndexed { i, label ->
                OutlinedTextField(
                    value = values[i].value,
                    onValueChange = { text -> values[i].value = text.filter(Char::isDigit).take(PASSWORD_LENGTH) },
                    label = { Text(label) },
                    placeholder = { Text("$PASSWORD_LENGTH digits") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            error?.let { Text(it, color = Color(0xFFEF4444), fontSize = 14.sp) }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                if (allowCancel) TextButton(onClick = onCancel) { Text("Cancel", color = Color(0xFF828E99)) }
                TextButton(onClick = {
                    if (values.all { it.value.length == PASSWORD_LENGTH }) onConfirm(values.map { it.value })
                    else error = "Enter $PASSWORD_LENGTH digits"
                }) { Text("Confirm", color = Color(0xFF18BF82)) }
            }
        }
    }
}
