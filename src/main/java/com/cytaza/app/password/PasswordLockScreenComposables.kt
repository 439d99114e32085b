/*
 * Keeps two lock-screen labels as RowScope composable lambdas that share one faded white text
 * style.
 */
package com.cytaza.app.password

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * White at 70% alpha reads dimmer than pure white.
 */
internal val exitButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Exit",
        color = Color.White.copy(alpha = 0.7f),
        fontSize = 16.sp
    )
}

/**
 * Uses the exit label's style, so both labels match.
 */
internal val deleteButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Delete",
        color = Color.White.copy(alpha = 0.7f),
        fontSize = 16.sp
    )
}
