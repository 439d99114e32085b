/*
 * Fades alpha up to 1 over 300 ms, 100 ms longer than hideAlphaAnimation, suspending until done.
 */
package com.cytaza.app.bottomdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

suspend fun showAlphaAnimation(
    alpha: Animatable<Float, AnimationVector1D>
) {
    alpha.animateTo(1f, animationSpec = tween(300))
}
