/*
 * Applies MaterialTheme with a green primary colour, choosing the dark or light scheme from
 * darkTheme.
 */
package com.cytaza.app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MyAppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val green = Color(0xFF18BF82)
    MaterialTheme(
        colorScheme = if (darkTheme) {
            // Dark mode also sets white on primary, a black background and a mainBackground
            // surface.
            darkColorScheme(primary = green, onPrimary = Color.White, background = Color.Black, surface = AppColor.mainBackground)
        } else {
            lightColorScheme(primary = green)
        },
        content = content
    )
}
