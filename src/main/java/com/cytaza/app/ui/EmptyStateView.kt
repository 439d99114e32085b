/*
 * Renders a centered placeholder screen for when there is nothing to show: a dashed rounded frame
 * holding an icon, then a title, a description of up to two lines and an add button.
 * EmptyStateView reads its colors, texts, font sizes and optional painter from an
 * EmptyStateConfig, and passes the tap handler straight to BtnAddMore. When the config has no
 * painter, it falls back to DefaultEmptyIcon, which draws the iconResId resource plus two dots in
 * the same tint. DashedBorderBox paints its frame on a Canvas behind the given content, so the
 * frame follows whatever size the caller's modifier sets.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cytaza.app.ui.widget.BtnAddMore

@Composable
fun EmptyStateView(
    modifier: Modifier = Modifier,
    iconResId: Int,
    config: EmptyStateConfig =EmptyStateConfig(),
    onButtonClick: () -> Unit
) {
    // Arrangement.Center centers the single item vertically, and the 100.dp bottom padding lifts
    // that center by about 50.dp; the lazy list also lets the block scroll on screens shorter than
    // its content.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(config.backgroundColor),
        contentPadding = PaddingValues(bottom = 100.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            // 主列
            Column(
                modifier = Modifier.padding(32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部虚线边框 + 图标
                DashedBorderBox(
                    modifier = Modifier.size(180.dp),
                    color = config.dashColor,
                ) {
                    // 有自定义图标时使用它，否则使用默认图标
                    if(config.icon != null){
                        // Icon applies iconTint to the custom painter, so a multicolor painter is
                        // drawn in that one color.
                        Icon(
                            painter = config.icon,
                            contentDescription = null,
                            modifier = Modifier.size(80.dp),
                            tint = config.iconTint
                        )
                    }else{
                        // iconResId is passed without a name after a named argument, which Kotlin
                        // accepts only because it sits in its declared second position; reordering
                        // DefaultEmptyIcon's parameters breaks this call.
                        DefaultEmptyIcon(
                            modifier = Modifier.size(80.dp),
                            iconResId,
                            tint = config.iconTint
                        )
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // 大标题
                Text(
                    text = config.title,
                    color = config.titleColor,
                    fontSize = config.titleFontSize,
                    fontWeight = FontWeight.Medium
                )

                Spacer(modifier = Modifier.height(8.dp))

                // 描述（最多2行）
                Text(
                    text = config.description,
                    color = config.descriptionColor,
                    fontSize = config.descriptionFontSize,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Both arguments go to BtnAddMore by position, so they must match its parameter
                // order.
                BtnAddMore(onButtonClick, config.buttonText)
            }
        }
    }
}


// 自适应尺寸虚线边框
@Composable
fun DashedBorderBox(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFF3A4250),
    strokeWidth: Dp = 2.dp,
    dashLength: Dp = 8.dp,
    gapLength: Dp = 6.dp,
    cornerRadius: Dp = 12.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // The Canvas fills the Box and is declared first, so the border takes the caller's size and is
    // drawn beneath the centered content.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // A stroke is centered on its path, so the rectangle is inset by half the stroke and
            // shrunk by a whole one; for a 180.dp box with a 2.dp stroke it starts at 1.dp and
            // spans 178.dp, keeping the outer edge at 0 and 180.dp.
            val strokePx = strokeWidth.toPx()
            val halfStroke = strokePx / 2
            // The dash pattern repeats 8.dp drawn and 6.dp blank, a 14.dp period, converted to
            // pixels for the current density.
            drawRoundRect(
                color = color,
                topLeft = Offset(halfStroke, halfStroke),
                size = Size(size.width - strokePx, size.height - strokePx),
                cornerRadius = CornerRadius(cornerRadius.toPx()),
                style = Stroke(
                    width = strokePx,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(dashLength.toPx(), gapLength.toPx())
                    )
                )
            )
        }
        // Content is composed after the Canvas, so it is drawn on top of the border.
        content()
    }
}

// 默认图标：图标 + 圆点
@Composable
fun DefaultEmptyIcon(modifier: Modifier = Modifier,iconResId: Int,tint: Color = Color(0xFF6E7583)) {
    // Each child sets its own alignment; the 60.dp icon sits at the bottom of the 80.dp box,
    // leaving 20.dp above it for the dots.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // 底层：图标
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .align(Alignment.BottomCenter),
            tint = tint
        )

        // 右上角：实心圆点
        Canvas(
            modifier = Modifier
                .size(30.dp)
                .align(Alignment.TopEnd)
                .offset(10.dp,-10.dp)
        ) {
            // A radius of half the smaller side fills the 30.dp canvas, giving a 15.dp dot; the
            // offset moves it 10.dp toward the end edge and 10.dp up, partly beyond the box's top
            // corner.
            drawCircle(color = tint, radius = size.minDimension / 2)
        }

        // 左上角：小圆点
        Canvas(
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.TopStart)
                .offset(-5.dp, 5.dp)
        ) {
            // This is a 10.dp dot at 60% of the tint's opacity, shifted 5.dp past the start edge
            // and 5.dp down.
            drawCircle(color = tint.copy(alpha = 0.6f), radius = size.minDimension / 2)
        }

    }
}
