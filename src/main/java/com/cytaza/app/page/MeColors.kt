package com.cytaza.app.page

import androidx.compose.ui.graphics.Color

object MeColors {
    // --- Main Theme ---
    val Background = Color(0xFF000000) // Pure black
    /**
     * Same value as DoomColors.StatCardBackground; change both together to keep cards matching.
     */
    val CardBackground = Color(0xFF182129)

    // --- Text ---
    val TextPrimary = Color(0xFFE6E6E6)
    val TextSecondary = Color(0xFF828E99)

    // --- Buttons & Accents ---
    val SwitchTrackOn = Color(0xFF00E676) // Green for toggles
    val SwitchTrackOff = Color(0xFF424242) // Gray for off toggles

    // --- Icons ---
    val IconBlue = Color(0xFF2196F3)
    val IconGreen = Color(0xFF4CAF50)
    val IconOrange = Color(0xFFFF9800)
    val IconRed = Color(0xFFF44336)

    /**
     * A separate, darker red than IconRed.
     */
    val ClearButtonRed = Color(0xFFE53935)
}
