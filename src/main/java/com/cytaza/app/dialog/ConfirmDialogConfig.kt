package com.cytaza.app.dialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Configuration data class for customizing the ConfirmDialog popup appearance.
 * This allows users to customize colors, fonts, and other visual properties.
 */
data class ConfirmDialogConfig(
    // Title and message text customization
    val title: String = "Prompt",
    val message: String = "Are you sure you want to continue?",
    val cancelText: String = "Cancel",
    val confirmText: String = "Confirm",

    // Color customization
    val backgroundColor: Color = Color(0xFF182129),
    val titleColor: Color = Color.White,
    val messageColor: Color = Color(0xFF828E99),
    val cancelButtonColor: Color = Color(0xFF212A33),
    val cancelButtonBorderColor: Color = Color(0x006A87A6),
    val cancelTextColor: Color = Color(0xFF18BF82),
    val confirmButtonColor: Color = Color(0xFFFF4D52),
    val confirmTextColor: Color = Color.White,

    // Font customization
    val titleFontSize: TextUnit = 18.sp,
    val messageFontSize: TextUnit = 16.sp,
    val buttonFontSize: TextUnit = 16.sp,

    // Size and spacing customization
    val dialogWidth: Dp = 320.dp,
    val dialogPadding: Dp = 24.dp,
    val buttonHeight: Dp = 48.dp,
    val buttonSpacing: Dp = 12.dp,
    val cornerRadius: Dp = 16.dp,
    val buttonCornerRadius: Dp = 8.dp,
)
