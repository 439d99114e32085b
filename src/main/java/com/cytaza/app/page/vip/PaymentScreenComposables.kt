/*
 * Holds payment screen label content as a composable lambda value with a RowScope receiver, so
 * callers can pass it directly into a row slot such as button content.
 */
package com.cytaza.app.page.vip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Draws black, medium-weight 16sp text with 16dp horizontal padding.
 */
internal val confirmPaymentContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Confirm Payment",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color.Black,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
}
