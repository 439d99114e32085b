package com.cytaza.app.page

import androidx.compose.ui.graphics.Color
import com.cytaza.app.theme.AppColor

/**
 * 应用商店颜色常量
 */
object AppStoreColors {
    val Background = Color.Black
    /**
     * Surface follows the app-wide background instead of a fixed value.
     */
    val Surface = AppColor.mainBackground  // 统一背景色
    val CategoryBackground = Color(0xFF212A33)
    val CategorySelectedBackground = Color(0xFF4A5F7A)
    val TextPrimary = Color.White
    val TextSecondary = Color(0xFFB0B3C1)
    val AccentGreen = Color(0xFF212A33)
    val ColorDoom = Color(0xFF18BF82)
}
