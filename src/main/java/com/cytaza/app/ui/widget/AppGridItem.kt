/*
 * Draws one tile of an app grid for a BoxAppBean, with the icon in an elevated card, the name
 * below it and a "local" tag in the bottom-right corner when app.isLocal is true. A tap launches
 * the app's package through BoxRepository for the user ID held in AppConfig.userID. A long press
 * opens a menu whose choice either opens the detail dialog or asks BoxRepository to uninstall the
 * package. Two rememberSaveable flags carry this flow, so the open menu or dialog survives
 * recomposition and configuration changes.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cytaza.app.dialog.AppDetailDialog
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.page.DoomColors
import com.cytaza.fvbox.AppConfig
import com.cytaza.fvbox.bean.BoxAppBean
import com.cytaza.utils.LogUtils
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@Composable
fun AppGridItem(app: BoxAppBean, onClick: () -> Unit) {
    // The painter is remembered for app.icon, so the drawable is not wrapped again on every
    // recomposition.
    val painter = rememberDrawablePainter(app.icon)
    // A long press toggles this flag, so a second long press hides the menu again; any menu choice
    // also clears it.
    var showDropdownMenu by rememberSaveable { mutableStateOf(false) }
    // Set only by the INFO choice and cleared only by the dialog's cancel callback.
    var showAppDetail by rememberSaveable { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF182129))
            .border(
                1.dp, Color(0xFF182129), shape = RoundedCornerShape(8.dp)
            )
            .combinedClickable(onLongClick = {
                showDropdownMenu = !showDropdownMenu
            }, onClick = {
                BoxRepository.launchApp(app.pkg, AppConfig.userID.value)
            }),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 60dp card around the 50dp icon box leaves a 5dp margin on each side ((60 - 50) /
            // 2), and the transparent container lets only the 4dp elevation shadow frame the icon.
            Card(
                modifier = Modifier.size(60.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.Transparent
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painter,
                            contentDescription = app.name,
                            tint = Color.Unspecified // 保持原图标颜色
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // With maxLines = 1, a long name is cut to a single line so every tile keeps the same
            // height.
            Text(
                text = app.name,
                color = DoomColors.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }

        // This box is declared after the column inside the same Box, so it is drawn on top of it
        // in the bottom-right corner.
        Box(
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .padding(3.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // For non-local apps the text is empty, so the badge stays in the layout but shows
            // nothing.
            Text(
                text = if (app.isLocal) "local" else "",
                color = Color(0xFF00FF00),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal
            )
        }

        if (showDropdownMenu) {
            // The callback clears the menu flag before acting, so every choice, including an
            // unhandled state, closes the menu.
            AppInfoUninstall { state ->
                showDropdownMenu = false
                when (state) {
                    AppInfoUninstallState.INFO -> {
                        showAppDetail = true
                    }

                    AppInfoUninstallState.UNINSTALL -> {
                        LogUtils.d("AppInfoUninstall", "app" + app)
                        LogUtils.d("AppInfoUninstall", "app" + app.pkg)
                        // Only the package name is passed for uninstalling, and this tile changes
                        // no state of its own afterwards.
                        BoxRepository.uninstall(app.pkg)
                    }

                    else -> {

                    }
                }
            }
        }
    }

    // The dialog is composed outside the tile's Box, so the tile's clipping and alignment do not
    // apply to it.
    if (showAppDetail){
        AppDetailDialog(
            app,
            onCancel = {showAppDetail = false},
            onConfirm = {}
        )
    }
}
