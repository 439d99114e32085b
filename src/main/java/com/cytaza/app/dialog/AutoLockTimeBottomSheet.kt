/*
 * Shows a modal bottom sheet that lists every TimeChoose value, with a radio button marking
 * selectedTime. Tapping a row reports that value through onConfirm and then calls onDismiss, so
 * the sheet needs no confirm button and the caller keeps the selected value.
 */
package com.cytaza.app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Lists the auto-lock times; choosing one confirms it and closes the sheet. */
@Composable
fun AutoLockTimeBottomSheet(onDismiss: () -> Unit, onConfirm: (TimeChoose) -> Unit, selectedTime: TimeChoose) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color(0xFF182129)) {
        Text(
            "Auto - Lock Time",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
        )
        // values() follows declaration order, so reordering the TimeChoose constants reorders this
        // list.
        TimeChoose.values().forEach { time ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        onConfirm(time)
                        onDismiss()
                    }
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(time.displayName, color = Color.White, fontSize = 16.sp, modifier = Modifier.weight(1f))
                // With onClick null, the radio button takes no taps of its own; the row's
                // clickable makes the choice.
                RadioButton(
                    selected = time == selectedTime,
                    onClick = null,
                    colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF18BF82))
                )
            }
        }
    }
}
