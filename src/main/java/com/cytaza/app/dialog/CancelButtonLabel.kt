/*
 * Draws the config's cancel text in medium weight at the shared button font size.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

// Cancel button text label
internal class CancelButtonLabel(private val config: ConfirmDialogConfig) {
    /**
     * As a RowScope extension operator, an instance can be called like a function only within a
     * RowScope.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = config.cancelText,
            fontSize = config.buttonFontSize,
            fontWeight = FontWeight.Medium
        )
    }
}
