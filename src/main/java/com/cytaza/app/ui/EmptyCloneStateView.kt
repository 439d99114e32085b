/*
 * Renders a placeholder panel for an empty list: a dashed rounded frame holding an icon, a title,
 * a two-line description and an add button, all styled from an EmptyCloneStateConfig.
 * EmptyCloneStateView lays these out in a centered column. It hands the frame to
 * DashedCloneBorderBox and, when the config supplies no painter, the icon to
 * DefaultCloneEmptyIcon, which draws the drawable resource id passed in by the caller. Button
 * clicks go straight to the onButtonClick callback, and no state is held here.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Scanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cytaza.app.ui.widget.BtnAddMore

/**
 * The id parameter is read only when config.icon is null, yet it has no default, so callers that
 * always set config.icon must still pass some id.
 */
@Composable
fun EmptyCloneStateView(
    modifier: Modifier = Modifier,
    id: Int,
    config: EmptyCloneStateConfig = EmptyCloneStateConfig(),
    onButtonClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(12.dp))
            .background(config.backgroundColor)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon with Dashed Border
        DashedCloneBorderBox(
            modifier = Modifier.size(180.dp),
            dashColor = config.dashColor
        ) {
            // A painter from the config replaces the whole fallback, so the decorative circles
            // drawn by DefaultCloneEmptyIcon appear only in the else branch.
            if (config.icon != null) {
                Icon(
                    painter = config.icon,
                    contentDescription = null,
                    modifier = Modifier.size(80.dp),
                    tint = config.iconTint
                )
            } else {
                DefaultCloneEmptyIcon(
                    modifier = Modifier.size(80.dp),
                    id = id,
                    tint = config.iconTint
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Title
        Text(
            text = config.title,
            color = config.titleColor,
            fontSize = config.titleFontSize,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Description
        Text(
            text = config.description,
            color = config.descriptionColor,
            fontSize = config.descriptionFontSize,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            lineHeight = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Button
        BtnAddMore(onButtonClick,config.buttonText,icon = Icons.Default.Scanner, buttonWidth = 180.dp )
    }
}

/**
 * Draws a dashed rounded-rectangle outline behind centered content; the dash pattern is dashLength
 * drawn, then gapLength skipped, starting at phase 0.
 */
@Composable
fun DashedCloneBorderBox(
    modifier: Modifier = Modifier,
    dashColor: Color = Color(0xFF3A4250),
    strokeWidth: Dp = 2.dp,
    dashLength: Dp = 8.dp,
    gapLength: Dp = 6.dp,
    cornerRadius: Dp = 12.dp,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The canvas fills the box, so the caller's size sets the frame size; with the 180dp box
        // and 2dp stroke, the outline is a 178dp square offset by 1dp, keeping the full stroke
        // visible.
        androidx.compose.foundation.Canvas(modifier = Modifier.fillMaxSize()) {
            val stroke = strokeWidth.toPx()
            val dash = dashLength.toPx()
            val gap = gapLength.toPx()
            val radius = cornerRadius.toPx()
            // Inset by half the stroke so the border stays inside the bounds
            drawRoundRect(
                color = dashColor,
                topLeft = androidx.compose.ui.geometry.Offset(stroke / 2, stroke / 2),
                size = androidx.compose.ui.geometry.Size(size.width - stroke, size.height - stroke),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(radius),
                style = androidx.compose.ui.graphics.drawscope.Stroke(
                    width = stroke,
                    pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(dash, gap), 0f)
                )
            )
        }
        // Emitted after the canvas, so the content draws on top of the dashed outline.
        content()
    }
}

/**
 * Builds the fallback icon from a tinted drawable resource plus two circles in the same tint that
 * overlap its upper corners.
 */
@Composable
fun DefaultCloneEmptyIcon(
    modifier: Modifier = Modifier,
    id: Int,
    tint: Color = Color(0xFF6E7583)
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Each child sets its own align, so the Box's TopStart alignment affects none of them; in
        // the 80dp box the 60dp icon sits bottom-center, leaving 20dp above it for the circles.
        Icon(
            painter = painterResource(id = id),
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .align(Alignment.BottomCenter),
            tint = tint
        )
        // The offset applies after align, moving this 30dp circle 10dp right and 10dp up, so it
        // extends 10dp past the box's top and right edges.
        androidx.compose.foundation.Canvas(
            modifier = Modifier
                .size(30.dp)
                .align(Alignment.TopEnd)
                .offset(10.dp, (-10).dp)
        ) {
            drawCircle(color = tint, radius = size.minDimension / 2)
        }
        // This 20dp circle is shifted 5dp left past the box's start edge and 5dp down from its
        // top.
        androidx.compose.foundation.Canvas(
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.TopStart)
                .offset((-5).dp, 5.dp)
        ) {
            // A radius of half the smaller side makes the circle fill its canvas; the 0.6 alpha
            // draws it fainter than the top-right circle.
            drawCircle(color = tint.copy(alpha = 0.6f), radius = size.minDimension / 2)
        }
    }
}
