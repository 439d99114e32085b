/*
 * Draws a full-screen dimmed overlay with two pill-shaped choices and a round close button, and
 * reports which one the user tapped through a single callback. The callback receives an
 * AppInfoUninstallState value. The overlay holds no state and never hides itself, so the caller
 * decides what each choice does and whether to stop showing it.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Taps anywhere outside the three controls reach the backdrop and report CANCEL, so the user has
 * two ways to cancel.
 */
@Composable
fun AppInfoUninstall(ondismiss: (AppInfoUninstallState) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.8f))
            .clickable { ondismiss(AppInfoUninstallState.CANCEL) },
        contentAlignment = Alignment.Center
    ) {
        // The 16dp padding is on the start side only, so the stacked controls sit 8dp right of the
        // centre. spacedBy puts 8dp between each pair of controls.
        Column(
            modifier = Modifier.padding(start = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)

        ) {
            // A clickable on a child consumes the tap, so tapping this pill reports only INFO and
            // not the backdrop's CANCEL as well.
            Surface(
                modifier = Modifier.clickable { ondismiss(AppInfoUninstallState.INFO) },
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF1C2141),
                border = BorderStroke(1.dp, Color(0xFF2C3141)),
                content = {
                    Text(
                        text = "App Info",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(16.dp, 8.dp)
                    )
                }
            )
            // This pill looks the same as the App Info pill and differs only in its label and the
            // UNINSTALL value it reports.
            Surface(
                modifier = Modifier.clickable { ondismiss(AppInfoUninstallState.UNINSTALL) },
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF1C2141),
                border = BorderStroke(1.dp, Color(0xFF2C3141)),
                content = {
                    Text(
                        text = "Uninstall",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(16.dp, 8.dp)
                    )
                }
            )
            // Cancel Button
            Box(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF2C3141))
                    .clickable { ondismiss(AppInfoUninstallState.CANCEL) },
                contentAlignment = Alignment.Center
            ) {
                // The Box applies its bottom padding before its size, so that padding lies outside
                // the 40dp tap target. A tap there falls through to the backdrop, which also
                // reports CANCEL. The icon comes from the platform's built-in drawables.
                Icon(
                    painter = painterResource(id = android.R.drawable.ic_menu_close_clear_cancel),
                    contentDescription = "Close",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }
        }
    }
}
