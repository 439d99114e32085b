package com.cytaza.app.page

import androidx.compose.ui.graphics.Color

object MeColors {
    // --- Main Theme ---
    val background = Color(0xFF000000) // Pure black
    /**
     * Same value as DoomColors.statCardBackground; change both together to keep cards matching.
     */
    val cardBackground = Color(0xFF182129)

    // --- Text ---
    val textPrimary = Color(0xFFE6E6E6)
    val textSecondary = Color(0xFF828E99)

    // --- Buttons & Accents ---
    val switchTrackOn = Color(0xFF00E676) // Green for toggles
    val switchTrackOff = Color(0xFF424242) // Gray for off toggles

    // --- Icons ---
    val IconBlue = Color(0xFF2196F3)
    val iconGreen = Color(0xFF4CAF50)
    val iconOrange = Color(0xFFFF9800)
    val iconRed = Color(0xFFF44336)

    /**
     * A separate, darker red than iconRed.
     */
    val clearButtonRed = Color(0xFFE53935)
}
