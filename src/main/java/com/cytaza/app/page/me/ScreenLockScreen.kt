/*
 * Builds the screen-lock settings page from three cards. The first two cards open the same
 * password dialog, and a flag set just before opening tells it which password to handle. The third
 * card opens a bottom sheet for the auto-lock time. That time is saved in user preferences under
 * the key "TiME" and read back when the screen first composes.
 */
package com.cytaza.app.page.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.cytaza.app.App
import com.cytaza.app.dialog.AutoLockTimeBottomSheet
import com.cytaza.app.dialog.SecurityPasswordDialog
import com.cytaza.app.dialog.TimeChoose
import com.cytaza.app.ui.CommonToolbar
import com.cytaza.app.widget.CardTextRightArrow

@Composable
fun ScreenLockScreen(navController: NavController) {
    // The dialog is shown while this is true, and its onDismiss is the only place that sets it
    // back to false.
    val showPasswordDialog = remember { mutableStateOf(false)}
    // Each card's click sets this flag before raising showPasswordDialog, so the dialog is
    // composed with the right mode. False means the unlock password and true means the security
    // password.
    val isSecurityPassword = remember { mutableStateOf(false)}

    val showAutoLockSheet = remember { mutableStateOf(false) }
    // The preference is read once per composition entry because of remember. If fromMillis returns
    // null, for example when a saved value matches no TimeChoose, the screen falls back to MIN5.
    // The key must match the one written in onConfirm exactly, including its case.
    val selectedTime = remember {
        mutableStateOf(TimeChoose.fromMillis(App.userPreferences.getLongKey("TiME", TimeChoose.MIN5.timeMillis)) ?: TimeChoose.MIN5)
    }

    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
    ){
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(16.dp)
        ) {
            CommonToolbar("Screen Lock", navController = navController)
            CardTextRightArrow(
                right = "Set",
                bottom = "Unlock Password",
                onCardClick = {
                    isSecurityPassword.value = false
                    showPasswordDialog.value = true
                }
            )
            Spacer(modifier = Modifier.height(16.dp))

            CardTextRightArrow(
                right = "Set",
                bottom = "Security Password",
                onCardClick = {
                    isSecurityPassword.value = true
                    showPasswordDialog.value = true
                }
            )

            Spacer(modifier = Modifier.height(16.dp))

            CardTextRightArrow(
                right = selectedTime.value.displayName,
                bottom = "Auto - Lock Time",
                onCardClick = {
                    showAutoLockSheet.value = true
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    if (showPasswordDialog.value){
        SecurityPasswordDialog(onDismiss = { showPasswordDialog.value = false }, isSecurityPassword = isSecurityPassword.value)
    }

    // 底部弹窗
    if (showAutoLockSheet.value) {
        // onConfirm saves the time first and then updates the state, so the auto-lock card shows
        // the new displayName when the screen recomposes.
        AutoLockTimeBottomSheet(
            onDismiss = { showAutoLockSheet.value = false },
            onConfirm = { time ->
                App.userPreferences.setLongKey("TiME", time.timeMillis)
                selectedTime.value = time
            },
            selectedTime = selectedTime.value
        )
    }

}
