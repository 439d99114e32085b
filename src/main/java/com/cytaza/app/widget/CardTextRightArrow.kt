/*
 * Draws one clickable settings row: a label, its current value and a forward arrow inside a
 * rounded dark card.
 */
package com.cytaza.app.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A settings card: the label (bottom) on the left, its value (right) and an arrow on the right. */
@Composable
fun CardTextRightArrow(right: String, bottom: String, onCardClick: () -> Unit) {
    // clickable is on the Card's own modifier, so a tap anywhere on the card calls onCardClick.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onCardClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF182129))
    ) {
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all the width left after the value and arrow are
            // measured, pushing them to the end. A long label wraps instead of squeezing them out.
            Text(bottom, color = Color(0xFFE6E6E6), fontSize = 16.sp, modifier = Modifier.weight(1f))
            Text(right, color = Color(0xFF828E99), fontSize = 14.sp)
            // The auto-mirrored arrow flips to point left in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF828E99))
        }
    }
}
