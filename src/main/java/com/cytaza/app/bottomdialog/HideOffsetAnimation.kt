/*
 * Moves offsetY to 1000 on a 200 ms tween, suspending the caller until the move completes.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun hideOffsetAnimation(
    offsetY: Animatable<Float, AnimationVector1D>
) {
    offsetY.animateTo(
        1000f,
        animationSpec = tween(200)
    )
}
