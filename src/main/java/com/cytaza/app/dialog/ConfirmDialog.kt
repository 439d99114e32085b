/*
 * Renders a modal confirmation dialog whose width, colours, texts, font sizes and corner radii
 * come from a ConfirmDialogConfig, while the spacer heights and the cancel border width are fixed.
 * Visibility is owned by the caller through visible, and the dialog never changes it, so the
 * callbacks must turn it off. onCancel defaults to onDismiss, so a back press, a tap outside and
 * the Cancel button act the same unless a separate onCancel is passed.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** A title, a message and Cancel / Confirm buttons, styled by config; shown while visible. */
@Composable
fun ConfirmDialog(
    visible: Boolean,
    config: ConfirmDialogConfig = ConfirmDialogConfig(),
    onDismiss: () -> Unit,
    onCancel: () -> Unit = onDismiss,
    onConfirm: () -> Unit
) {
    // Returning before Dialog composes nothing while the dialog is hidden, so its window goes away
    // as soon as visible turns false.
    if (!visible) return
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .width(config.dialogWidth)
                .background(config.backgroundColor, RoundedCornerShape(config.cornerRadius))
                .padding(config.dialogPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(config.title, color = config.titleColor, fontSize = config.titleFontSize, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Text(config.message, color = config.messageColor, fontSize = config.messageFontSize, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            // Both buttons have weight 1f, so they share the row width equally after buttonSpacing
            // is taken out.
            Row(horizontalArrangement = Arrangement.spacedBy(config.buttonSpacing)) {
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f).height(config.buttonHeight),
                    shape = RoundedCornerShape(config.buttonCornerRadius),
                    border = BorderStroke(1.dp, config.cancelButtonBorderColor),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = config.cancelButtonColor,
                        contentColor = config.cancelTextColor
                    )
                ) { with(CancelButtonLabel(config)) { invoke() } }
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f).height(config.buttonHeight),
                    shape = RoundedCornerShape(config.buttonCornerRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = config.confirmButtonColor,
                        contentColor = config.confirmTextColor
                    )
                ) { with(ConfirmButtonLabel(config)) { invoke() } }
            }
        }
    }
}
