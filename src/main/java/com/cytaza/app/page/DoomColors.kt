package com.cytaza.app.page

import androidx.compose.ui.graphics.Color

object DoomColors {
    // --- Main Theme ---
    val Background = Color(0xFF000000)
    val CardBackground = Color(0xFF1C2141)
    /**
     * Same value as MeColors.CardBackground, not this object's CardBackground.
     */
    val StatCardBackground = Color(0xFF182129)

    // --- Text ---
    val TextPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFB0B3C1)
    val AccentGreen = Color(0xFF00E676)
}
