/*
 * Shows a progress dialog that the user cannot dismiss while AppRepository reports a download in
 * progress. It collects the repository's downloadState flow, so each emitted state recomposes the
 * dialog. The title switches between downloading and installing, and the bar and percentage text
 * follow progress.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cytaza.app.aws.AppRepository

/** The download and install progress of an APK (AppRepository.downloadState). */
@Composable
fun InstallScreen() {
    val state by AppRepository.downloadState.collectAsState()
    // When isDownloading is false nothing is composed, which also removes the dialog; the
    // installing phase is shown only while isDownloading stays true.
    if (!state.isDownloading) return
    // Back presses and outside taps are both disabled and onDismissRequest does nothing, so the
    // dialog goes away only when the state changes.
    Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Column(
            modifier = Modifier.width(300.dp).background(Color(0xFF182129), RoundedCornerShape(16.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                if (state.isInstalling) "Installing..." else "Downloading...",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(16.dp))
            LinearProgressIndicator(
                progress = { state.progress / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF00E676),
                trackColor = Color(0xFF212A33)
            )
            Spacer(Modifier.height(8.dp))
            Text("${state.progress}%", color = Color(0xFF828E99))
            if (state.isDone) {
                TextButton(onClick = { AppRepository.cancelDownload() }) { Text("Cancel", color = Color(0xFF18BF82)) }
            }
        }
    }
}
