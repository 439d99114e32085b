/*
 * Wraps the Material3 Button in the app's green, rounded style, with separate colours for the
 * disabled state.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CommonButton(text: String, onClick: () -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // When enabled is false, the container turns dark grey, the label turns grey, and onClick is
    // not called.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF18BF82),
            contentColor = Color.White,
            disabledContainerColor = Color(0xFF212A33),
            disabledContentColor = Color(0xFF828E99)
        )
    ) {
        // The label's size and weight are fixed; callers choose only the text.
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
