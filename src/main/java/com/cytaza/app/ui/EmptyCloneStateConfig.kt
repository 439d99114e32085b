/*
 * Bundles the texts, colours, font sizes and optional icon for an empty-state panel whose defaults
 * prompt the user to scan their device; callers override single fields by name or through copy.
 */
package com.cytaza.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Every field has a default, so a bare constructor call gives the scan prompt, and the embedded
 * newline breaks the description over two lines.
 */
data class EmptyCloneStateConfig(
    val icon: Painter? = null,
    val iconTint: Color = Color(0xFF6E7583),
    val title: String = "Scan Your Device",
    val titleColor: Color = Color.White,
    val titleFontSize: TextUnit = 18.sp,
    val description: String = "Discover and clone social apps from\n your phone",
    val descriptionColor: Color = Color(0xFF828E99),
    val descriptionFontSize: TextUnit = 16.sp,
    val buttonText: String = "Start Scanning",
    val dashColor: Color = Color(0xFF3A4250),
    val backgroundColor: Color = Color(0xFF182129)
)
