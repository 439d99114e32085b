/*
 * Hosts the Compose UI. After base setup it enables edge-to-edge drawing and collects the
 * dark-theme preference. It then sets the system bar colors and renders AppNavigation inside
 * MyAppTheme.
 */
package com.cytaza.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

import com.cytaza.app.theme.MyAppTheme
import com.cytaza.app.theme.ThemeManager
import com.cytaza.utils.LogUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MainActivity : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.printTime("act oncreate")
        enableEdgeToEdge()
        val themeManager = ThemeManager(this)
        setContent {
            val systemUiController = rememberSystemUiController()
            // The theme starts as dark (true) until the ThemeManager flow emits; a later false
            // recomposes the tree under the light theme.
            val isDarkTheme by themeManager.isDarkTheme().collectAsState(initial = true)
            // SideEffect runs after every successful composition, so the bar colors are reapplied
            // on each theme change, and the icons stay light in both themes.
            SideEffect {
                systemUiController.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = false // 浅色图标
                )
                systemUiController.setNavigationBarColor(
                    color = Color.Black,
                    darkIcons = false
                )
            }
            MyAppTheme(darkTheme = isDarkTheme) {
                AppNavigation()
            }
        }
    }
}
