/*
 * Draws one animated indicator dot for password entry. Its colour fades over 200 ms and its scale
 * moves on a bouncy spring, while the outer box applies the scale and the inner circle is either
 * filled or outlined.
 */
package com.cytaza.app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun PasswordDot(filled: Boolean, error: Boolean) {
    // Error outranks filled, so a filled dot in error turns red rather than white.
    val dotColor by animateColorAsState(
        targetValue = when {
            error -> Color.Red
            filled -> Color.White
            else -> Color.White.copy(alpha = 0.3f)
        },
        animationSpec = tween(durationMillis = 200),
        label = "dotColor"
    )
    
    // Scale ignores error, so an empty dot shows at 80 percent size whether or not it is in error.
    val dotScale by animateFloatAsState(
        targetValue = if (filled) 1f else 0.8f,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "dotScale"
    )

    // The 20 dp box leaves a 2 dp margin around the 16 dp circle.
    Box(
        modifier = Modifier
            .size(20.dp)
            .scale(dotScale),
        contentAlignment = Alignment.Center
    ) {
        if (filled) {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(dotColor)
            )
        } else {
            // The border halves the animated alpha again, so an empty non-error dot's outline
            // draws at 0.15 alpha.
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .border(1.5.dp, dotColor.copy(alpha = 0.5f), CircleShape)
            )
        }
    }
}
