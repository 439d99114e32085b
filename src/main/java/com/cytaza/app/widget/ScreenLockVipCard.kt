/*
 * Draws one clickable settings row with an optional leading icon, a bold title that takes the free
 * width, an optional VIP badge and a trailing arrow. The whole row reacts to onCardClick,
 * including any area the caller's modifier adds. The icon comes from painter first, then from
 * imageVector, and is left out if both are null.
 */
package com.cytaza.app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A row of Me: icon, title, a "VIP" badge when the feature is locked, and an arrow. */
@Composable
fun ScreenLockVipCard(
    modifier: Modifier = Modifier,
    title: String,
    onCardClick: () -> Unit,
    showVipBadge: Boolean,
    painter: Painter?,
    imageVector: ImageVector?
) {
    // The caller's modifier is chained after clickable, so any padding it adds lies inside the
    // touch area rather than around it.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onCardClick() }.then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val iconModifier = Modifier.size(24.dp)
        // If both sources are given, the painter is used. If neither is given, no icon is drawn,
        // but the spacer below still indents the title by 12 dp.
        if (painter != null) Icon(painter, contentDescription = null, tint = Color(0xFF18BF82), modifier = iconModifier)
        else if (imageVector != null) Icon(imageVector, contentDescription = null, tint = Color(0xFF18BF82), modifier = iconModifier)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the title all the width left after the fixed items, which keeps the
        // badge and the arrow at the right edge.
        Text(title, color = Color(0xFFE6E6E6), fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        if (showVipBadge) {
            // The background is applied before the padding, so the fill covers the padding and the
            // label sits inside a rounded chip.
            Text(
                "VIP",
                color = Color.Black,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.background(Color(0xFFFFC107), RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp)
            )
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF828E99))
    }
}
