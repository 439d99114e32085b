/*
 * Groups the fixed colors of a dark screen theme as fully opaque Compose Color constants.
 */
package com.cytaza.app.page

import androidx.compose.ui.graphics.Color

object CloneColors {
    // --- Main Theme ---
    val Background = Color(0xFF000000)
    /**
     * Same value as DoomColors.CardBackground.
     */
    val CardBackground = Color(0xFF1C2141)
    val GreenGradientStart = Color(0xFF18BF82)
    val GreenGradientEnd = Color(0xFF18BA00)

    // --- Text ---
    val TextPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFB0B3C1)

    // --- Button ---
    val ButtonGreen = Color(0xFF00E676) // Green button
}
