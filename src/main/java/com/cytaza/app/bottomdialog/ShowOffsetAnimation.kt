/*
 * Brings offsetY back to 0, the value hideOffsetAnimation moves away from.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

suspend fun showOffsetAnimation(
    offsetY: Animatable<Float, AnimationVector1D>
) {
    // Damping ratio 0.5 overshoots and bounces; stiffness is 200; the spring has no fixed
    // duration.
    offsetY.animateTo(0f, animationSpec = spring(0.5f, 200f))
}
