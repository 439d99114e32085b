/*
 * Fixed colours for the app store screens; surface follows the shared AppColor background, the
 * rest are literal ARGB values.
 */
package com.cytaza.app.page

import androidx.compose.ui.graphics.Color
import com.cytaza.app.theme.AppColor

/**
 * 应用商店颜色常量
 */
object AppStoreColors {
    val background = Color.Black
    val surface = AppColor.mainBackground  // 统一背景色
    val categoryBackground = Color(0xFF212A33)
    val categorySelectedBackground = Color(0xFF4A5F7A)
    val textPrimary = Color.White
    val textSecondary = Color(0xFFB0B3C1)
    val accentGreen = Color(0xFF212A33)
    /**
     * The same value is used for non-installed labels in AppItemLabel.
     */
    val ColorDoom = Color(0xFF18BF82)
}
