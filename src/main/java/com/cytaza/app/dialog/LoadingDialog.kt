/*
 * Shows a blocking spinner dialog while isLoading is true, with an optional message under the
 * spinner.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** A spinner over the app while isLoading; the message shows under it when there is one. */
@Composable
fun LoadingDialog(isLoading: Boolean, message: String, onDismiss: () -> Unit) {
    if (!isLoading) return
    // With back presses and outside taps disabled, the caller hides the dialog by passing
    // isLoading false.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Column(
            modifier = Modifier.background(Color(0xFF182129), RoundedCornerShape(16.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = Color(0xFF00E676))
            // An empty message drops both the text and its spacer, so the box stays tight around
            // the spinner.
            if (message.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(message, color = Color.White)
            }
        }
    }
}
