/*
 * Shared colour constant; mainBackground is also the dark theme's surface.
 */
package com.cytaza.app.theme

import androidx.compose.ui.graphics.Color

object AppColor {
    val mainBackground = Color(0xFF182129)
}
