/*
 * Shows a dialog with details of an app in the virtual space. detailOf asks BoxRepository for the
 * package info of the app's package and user, then derives the version, APK size, install date and
 * requested permissions from it. AppDetailDialog computes this once per app with remember and lays
 * out the icon and name, a label/value table, permission chips and an OK button.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.pkg.AppInfoManager
import com.cytaza.fvbox.bean.BoxAppBean
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import java.io.File
import java.text.DateFormat
import java.util.Date

/** The details of an app in the virtual space, read from its installed package. */
private fun detailOf(app: BoxAppBean): AppDetail {
    // info may be null; every field derived from it then falls back to an empty string or to null
    // permissions, so the dialog still opens.
    val info = BoxRepository.boxPackageInfo(app.pkg, app.userID)
    val apk = info?.applicationInfo?.sourceDir
    return AppDetail(
        name = app.name,
        pkg = app.pkg,
        icon = app.icon,
        version = info?.versionName ?: "",
        size = apk?.let(AppInfoManager::getApkSizeFormatted) ?: "",
        installedDate = apk?.let { DateFormat.getDateInstance().format(Date(File(it).lastModified())) } ?: "",
        permissions = info?.requestedPermissions?.toList(),
        originalId = app.pkg,
        isCloned = app.isLocal
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AppDetailDialog(app: BoxAppBean, onCancel: () -> Unit, onConfirm: () -> Unit) {
    // Keyed on app, the package lookup and file reads run once per app instead of on every
    // recomposition, and run again when a different app is passed.
    val detail = remember(app) { detailOf(app) }
    Dialog(onDismissRequest = onCancel) {
        Column(
            modifier = Modifier.width(320.dp).background(DialogColors.Background, RoundedCornerShape(16.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(rememberDrawablePainter(detail.icon), contentDescription = null, modifier = Modifier.size(48.dp))
                Text(
                    detail.name,
                    color = DialogColors.TextPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 12.dp)
                )
            }
            listOf(
                "Package" to detail.pkg,
                "Version" to detail.version,
                "Size" to detail.size,
                "Installed" to detail.installedDate,
                "Source" to if (detail.isCloned) "Cloned from this device" else "App Store"
            ).forEach { (label, value) ->
                Row {
                    Text(label, color = DialogColors.TextSecondary, fontSize = 14.sp, modifier = Modifier.width(80.dp))
                    Text(value, color = DialogColors.TextPrimary, fontSize = 14.sp)
                }
            }
            // The section is skipped when the package requested no permissions or its info could
            // not be read.
            if (!detail.permissions.isNullOrEmpty()) {
                Text("Permissions", color = DialogColors.TextSecondary, fontSize = 14.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    detail.permissions.forEach {
                        Text(
                            it.substringAfterLast('.'),
                            color = DialogColors.TextPrimary,
                            fontSize = 12.sp,
                            modifier = Modifier
                                .background(DialogColors.PermissionChip, RoundedCornerShape(12.dp))
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        )
                    }
                }
            }
            // onConfirm runs first, then onCancel is called exactly as for a dismissal, so the
            // caller's confirm action happens before the dialog is closed.
            TextButton(
                onClick = {
                    onConfirm()
                    onCancel()
                },
                modifier = Modifier.align(Alignment.End)
            ) { Text("OK", color = DialogColors.Green) }
        }
    }
}
