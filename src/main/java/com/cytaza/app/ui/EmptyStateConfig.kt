/*
 * Bundles the texts, colours, font sizes and optional icon for an empty-state panel whose defaults
 * report that no apps are installed; only the texts differ from EmptyCloneStateConfig's defaults.
 */
package com.cytaza.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The icon defaults to null and the colours are written as ARGB longs, where 0xFF is full opacity,
 * so callers can override any one field by name.
 */
data class EmptyStateConfig(
    val icon: Painter? = null,
    val iconTint: Color = Color(0xFF6E7583),
    val title: String = "No Apps Installed",
    val titleColor: Color = Color.White,
    val titleFontSize: TextUnit = 18.sp,
    val description: String = "Install apps from the store or clone\nfrom your phone",
    val descriptionColor: Color = Color(0xFF828E99),
    val descriptionFontSize: TextUnit = 16.sp,
    val buttonText: String = "Add More",
    val dashColor: Color = Color(0xFF3A4250),
    val backgroundColor: Color = Color(0xFF182129)
)
