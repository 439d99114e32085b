/*
 * Groups fixed dialog colors in one singleton object that callers read directly; none of them
 * change.
 */
package com.cytaza.app.dialog

import androidx.compose.ui.graphics.Color

/**
 * Dialog UI color definitions
 */
object DialogColors {
    val Background = Color(0xFF1C2141)
    val Surface = Color(0xFF2A2F4F)
    val TextPrimary = Color.White
    val TextSecondary = Color(0xFFB0B3C1)
    val Green = Color(0xFF00E676)
    val PermissionChip = Color(0xFF3A4068)
}
