/*
 * Shows an app's install status as text, using the enum constant's name directly.
 */
package com.cytaza.app.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.cytaza.app.aws.models.AppInstallStatus
import com.cytaza.app.aws.models.DoomApp

@Composable
fun RowScope.AppItemLabel(app: DoomApp) {
    Text(
        text = app.isInstalled.name,
        color = Color(
            if (app.isInstalled == AppInstallStatus.Installed) 0x99999999
            else 0xFF18BF82
        ),
        fontSize = 14.sp,
    )
}
