/*
 * Draws the body of a photo picker sheet: a dark column with rounded top corners holding three
 * full-width text rows, each calling its own callback when tapped.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The picker's three choices: album, camera and cancel. */
@Composable
fun PhotoPickerContent(onChooseFromAlbum: () -> Unit, onTakePhoto: () -> Unit, onDismiss: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().background(Color(0xFF182129), RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Pairing each label with its callback lets one loop draw every row, in list order from
        // top to bottom. clickable comes before padding, so the whole padded row takes taps, not
        // just the text.
        listOf(
            "Choose from Album" to onChooseFromAlbum,
            "Take Photo" to onTakePhoto,
            "Cancel" to onDismiss
        ).forEach { (label, onClick) ->
            Text(
                label,
                color = Color.White,
                fontSize = 16.sp,
                modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(18.dp),
            )
        }
    }
}
