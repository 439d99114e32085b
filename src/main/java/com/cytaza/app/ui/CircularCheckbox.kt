/*
 * Draws a 16 dp round check box and reports toggles to the caller, which owns the checked value.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** A round check box: green with a tick when checked, a grey ring when not. */
@Composable
fun CircularCheckbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // clip comes before background, so the fill is round. toggleable comes last, so the touch
    // target and ripple are the clipped circle. It sends the new value, !checked, to
    // onCheckedChange and gives the box the Checkbox role for accessibility.
    Box(
        modifier = modifier
            .size(16.dp)
            .clip(CircleShape)
            .background(if (checked) Color(0xFF00C853) else Color.Transparent)
            .border(1.dp, if (checked) Color(0xFF00C853) else Color(0xFF9E9E9E), CircleShape)
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        contentAlignment = Alignment.Center
    ) {
        // The 12 dp white tick is drawn only when checked.
        if (checked) Icon(Icons.Default.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(12.dp))
    }
}
