/*
 * Lists the apps found on the device and clones a chosen one into the virtual space. It observes
 * two flows: the clone view model's uiState, which holds scan progress and the scanned apps, and
 * BoxRepository.boxAppLists, which marks apps whose package is already in the space. A tap
 * launches an IO coroutine that installs the app from its APK path, or by package name when there
 * is no path, and records the APK size on success. It then shows a toast on the main thread and
 * reloads the box list.
 */
package com.cytaza.app.page

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.cytaza.app.LocalCloneViewModel
import com.cytaza.app.R
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.ui.EmptyCloneStateView
import com.cytaza.fvbox.AppConfig
import com.cytaza.fvbox.bean.LocalAppBean
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Scans the device's own apps and clones a chosen one into the virtual space. */
@Composable
fun CloneScreen(navController: NavHostController) {
    val cloneViewModel = LocalCloneViewModel.current
    val uiState by cloneViewModel.uiState.collectAsState()
    val boxApps by BoxRepository.boxAppLists.collectAsState()
    val context = LocalContext.current
    // The scope is tied to this composable, so a clone still running when the screen leaves
    // composition has its coroutine cancelled.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize().background(CloneColors.Background).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Clone", color = CloneColors.TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        // There are three states: while scanning, progress text and an empty-state view whose
        // button calls startScanning; after a scan with no apps, a note; otherwise the list.
        if (uiState.isScanning) {
            Text(uiState.scanningText, color = CloneColors.TextPrimary, fontSize = 18.sp)
            Text(uiState.scanningSubText, color = CloneColors.TextSecondary, fontSize = 14.sp)
            EmptyCloneStateView(id = R.mipmap.doom_clone_safe, onButtonClick = { cloneViewModel.startScanning() })
        } else if (uiState.apps.isEmpty()) {
            Text("No apps found on this device", color = CloneColors.TextSecondary, fontSize = 16.sp)
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 100.dp)
            ) {
                // Package names are the item keys, so they must be unique within uiState.apps,
                // because LazyColumn throws on duplicate keys.
                items(uiState.apps, key = { it.pkg }) { app ->
                    CloneAppItem(app, cloned = boxApps.any { it.pkg == app.pkg }) {
                        scope.launch(Dispatchers.IO) {
                            // The user ID is read when the tap runs, so the app goes into
                            // whichever user is current at that moment.
                            val userID = AppConfig.userID.value
                            // A non-null path uses the file overload of install; a null path falls
                            // through the elvis to the package-name overload.
                            val result = app.path?.let { BoxRepository.install(it, app.pkg, userID) }
                                ?: BoxRepository.install(app.pkg, userID)
                            // A null path adds 0, so an install by package name adds nothing to
                            // the recorded size.
                            if (result.success) BoxRepository.updateApkSize(app.path?.length() ?: 0L)
                            // Toast has to run on the main thread. loadBoxApp is also called there
                            // after either outcome, so the list refreshes even when cloning
                            // failed.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    context,
                                    if (result.success) "Clone successfully" else "Clone fail",
                                    Toast.LENGTH_SHORT
                                ).show()
                                BoxRepository.loadBoxApp()
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CloneAppItem(app: LocalAppBean, cloned: Boolean, onClone: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(CloneColors.CardBackground, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(rememberDrawablePainter(app.icon), contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(45.dp))
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(app.name, color = CloneColors.TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text("${app.versionName} · ${app.apkSize}", color = CloneColors.TextSecondary, fontSize = 12.sp)
        }
        // Enabled only for a supported app that is not yet in the space. The label checks cloned
        // first, so an app already in the space shows Cloned even if it is unsupported.
        Button(
            onClick = onClone,
            enabled = app.isSupport && !cloned,
            colors = ButtonDefaults.buttonColors(containerColor = CloneColors.ButtonGreen, contentColor = Color.Black)
        ) {
            Text(if (cloned) "Cloned" else if (app.isSupport) "Clone" else "Unsupported")
        }
    }
}
