package com.cytaza.app.page

import androidx.compose.ui.graphics.Color

object DoomColors {
    // --- Main Theme ---
    val background = Color(0xFF000000)
    val CardBackground = Color(0xFF1C2141)
    /**
     * Same value as MeColors.cardBackground, not this object's CardBackground.
     */
    val statCardBackground = Color(0xFF182129)

    // --- Text ---
    val textPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFB0B3C1)
    val accentGreen = Color(0xFF00E676)
}
