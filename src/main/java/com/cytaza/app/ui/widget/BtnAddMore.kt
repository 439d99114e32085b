/*
 * Provides a fixed-size green pill button with an icon and one line of text, and every part of its
 * look can be set through parameters.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The green rounded "add" button of the empty states and of home's app list. */
@Composable
fun BtnAddMore(
    onClick: () -> Unit,
    text: String = "Add More",
    icon: ImageVector = Icons.Default.Add,
    buttonWidth: Dp = 160.dp,
    buttonHeight: Dp = 44.dp,
    padding: Dp = 12.dp,
    fontSize: TextUnit = 16.sp,
    elevation: Dp = 0.dp
) {
    // Width and height are fixed rather than wrapping the content. padding sets only the
    // horizontal inner padding, and elevation only the resting elevation.
    Button(
        onClick = onClick,
        modifier = Modifier.width(buttonWidth).height(buttonHeight),
        shape = RoundedCornerShape(20.dp),
        contentPadding = PaddingValues(horizontal = padding),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = elevation),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF00E676), contentColor = Color.Black)
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        // maxLines = 1 keeps the label on a single line, and any text wider than the space left is
        // cut off. That space is the width minus both paddings, the 18 dp icon and the 4 dp gap:
        // with the defaults, 160 − 24 − 22 = 114 dp.
        Text(text, fontSize = fontSize, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}
