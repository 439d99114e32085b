/*
 * Fades the given alpha to 0 over a 200 ms tween, suspending the caller until the fade finishes.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun hideAlphaAnimation(
    alpha: Animatable<Float, AnimationVector1D>
) {
    alpha.animateTo(0f, animationSpec = tween(200))
}
