/*
 * Draws the inside of a stat card: a bold one-line value over a small grey label, left aligned and
 * centred vertically in the space it fills.
 */
package com.cytaza.app.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A stat card's value over its label. */
@Composable
fun ColumnScope.StatCardContent(value: String, valueColor: Color, fontSize: TextUnit, label: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // With maxLines 1, a long value cannot push the label down; the extra text is clipped,
        // since the overflow is left at its default.
        Text(value, color = valueColor, fontSize = fontSize, fontWeight = FontWeight.Bold, maxLines = 1)
        Text(label, color = Color(0xFFB0B3C1), fontSize = 12.sp)
    }
}
