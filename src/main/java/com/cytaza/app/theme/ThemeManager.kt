package com.cytaza.app.theme

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Reads the theme setting; the app is dark unless the setting says otherwise. */
class ThemeManager(context: Context) {
    private val prefs = context.getSharedPreferences("theme", Context.MODE_PRIVATE)

    fun isDarkTheme(): Flow<Boolean> = flowOf(prefs.getBoolean("dark_theme", true))
}
