/*
 * Collects shared UI resources in one singleton. Two thin lookups turn string-resource ids into
 * text through a Context passed in by the caller. The nested objects hold fixed Chinese text,
 * Compose colors and plain integer sizes, and none of them needs a Context. Nothing here changes
 * after the object is created, so members can be read from anywhere in any order.
 */
package com.cytaza.app.core

import android.content.Context
import androidx.compose.ui.graphics.Color

object ResourceManager {

    // 字符串资源管理
    fun getString(context: Context, resId: Int): String {
        // Looks the id up in the given Context's resources, so the text follows that Context's
        // locale; an unknown id makes the platform throw.
        return context.getString(resId)
    }

    fun getString(context: Context, resId: Int, vararg formatArgs: Any): String {
        // The spread operator passes each element of formatArgs as its own argument, so the
        // resource's placeholders are filled in order.
        return context.getString(resId, *formatArgs)
    }

    // 预定义的常用字符串
    object Strings {
        const val APP_NAME = "Doom"
        const val LOADING = "加载中..."
        const val ERROR_NETWORK = "网络连接失败"
        const val ERROR_PERMISSION = "权限不足"
        const val ERROR_AUTH = "认证失败"
        const val ERROR_STORAGE = "存储空间不足"
        const val RETRY = "重试"
        const val CONFIRM = "确认"
        const val CANCEL = "取消"
        const val SUCCESS = "操作成功"
    }

    // 颜色资源管理（使用 Compose 的 Color）
    object Colors {
        // 主色调
        val Primary = Color(0xFF00E676)           // 绿色
        /**
         * Each literal is read as 0xAARRGGBB, and the leading FF makes every color fully opaque.
         */
        val PrimaryDark = Color(0xFF00C853)       // 深绿色
        val PrimaryLight = Color(0xFF69F0AE)      // 浅绿色

        // 背景色
        val Background = Color(0xFF000000)        // 纯黑
        val Surface = Color(0xFF1C2141)          // 深蓝灰色
        val CardBackground = Color(0xFF182129)    // 卡片背景

        // 文字颜色
        val TextPrimary = Color(0xFFFFFFFF)       // 纯白主文字
        val TextSecondary = Color(0xFFB0B3C1)     // 灰色次文字
        val TextDisabled = Color(0xFF828E99)      // 禁用文字

        // 状态颜色
        val Success = Color(0xFF4CAF50)           // 绿色
        val Warning = Color(0xFFFF9800)           // 橙色
        val Error = Color(0xFFF44336)             // 红色
        val Info = Color(0xFF2196F3)              // 蓝色

        // 强调色
        val AccentGreen = Color(0xFF00E676)       // 绿色强调
        val AccentBlue = Color(0xFF2196F3)        // 蓝色强调
        val AccentOrange = Color(0xFFFF9800)      // 橙色强调
        val AccentRed = Color(0xFFE53935)         // 红色强调
    }

    // 尺寸资源管理
    object Dimensions {
        /**
         * Plain Ints with no unit attached, so callers decide whether to read them as dp or
         * pixels.
         */
        val PaddingSmall = 8
        val PaddingMedium = 16
        val PaddingLarge = 24
        val PaddingXLarge = 32

        val CornerRadiusSmall = 8
        val CornerRadiusMedium = 12
        val CornerRadiusLarge = 16
        val CornerRadiusXLarge = 20

        val IconSizeSmall = 16
        val IconSizeMedium = 24
        val IconSizeLarge = 32
        val IconSizeXLarge = 48

        val ButtonHeight = 48
        val ButtonHeightSmall = 32
        val ButtonHeightLarge = 56
    }
}
