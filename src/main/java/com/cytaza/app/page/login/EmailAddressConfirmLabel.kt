package com.cytaza.app.page.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Content of the confirm button
internal val confirmLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Confirm",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
    )
}
