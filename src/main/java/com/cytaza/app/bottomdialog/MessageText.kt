/*
 * Renders a message as centered red 14sp text with 12dp padding; the ColumnScope receiver means it
 * can only be called inside a Column.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.MessageText(todaysMessage: String) {
    Text(text = todaysMessage,
        fontSize = 14.sp, color = Color(0xFFEF4444), textAlign = TextAlign.Center,
        modifier = Modifier.padding(12.dp))
}
