/*
 * Shows a small icon from a resource id beside a grey label, with the two centred vertically.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun IconText(text: String, iconRes: Int, fontSize: TextUnit = 12.sp, iconSize: Dp = 12.dp) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Color.Unspecified leaves the drawable's own colours untinted; iconRes must be a resource
        // that painterResource can load.
        Icon(painterResource(iconRes), contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(iconSize))
        Spacer(Modifier.width(4.dp))
        // The label colour is fixed; only its size is a parameter.
        Text(text, color = Color(0xFFB0B3C1), fontSize = fontSize)
    }
}
