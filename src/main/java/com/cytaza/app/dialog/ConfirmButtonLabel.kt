/*
 * Draws the config's confirm text in medium weight, at the same button font size the cancel label
 * reads.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Confirm button text label
internal class ConfirmButtonLabel(private val config: ConfirmDialogConfig) {
    @Composable
    operator fun RowScope.invoke() {
        // Only the text source differs from the cancel label, so both labels keep matching
        // typography.
        Text(
            text = config.confirmText,
            fontSize = config.buttonFontSize,
            fontWeight = FontWeight.Medium
        )
    }
}
