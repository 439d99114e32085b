/*
 * Holds two small store composables: a centred end-of-list note and a short badge text for store
 * items.
 */
package com.cytaza.app.page

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The end of the store list. */
@Composable
fun AppStoreFooter() {
    Text(
        "No more apps",
        color = AppStoreColors.textSecondary,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
    )
}

/** The small badge over a store item's button. */
@Composable
fun AppStoreBadge() {
    // The text has no background of its own, so the badge colour comes from whatever container the
    // caller places it in.
    Text(
        "Free",
        color = Color.Black,
        fontSize = 8.sp,
        modifier = Modifier.padding(horizontal = 4.dp)
    )
}
