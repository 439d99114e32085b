/*
 * Draws the bottom tab bar only when asked, and turns a tapped tab position into a route that
 * NavigationManager opens on the given controller.
 */
package com.cytaza.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.cytaza.app.navigation.NavigationManager
import com.cytaza.app.ui.CustomBottomNavigationBar

/**
 * 底部导航栏组件
 */
@Composable
fun AppNavigationBottomBar(
    showBottomBar: Boolean,
    selectedIndex: Int,
    navController: NavHostController
) {
    if (showBottomBar) {
        // The tap handler is remembered per controller, so recompositions reuse one lambda until
        // the controller changes.
        CustomBottomNavigationBar(
            selectedIndex = selectedIndex,
            onTabSelected = remember(navController) {
                { index: Int ->
                    val route = when (index) {
                        // Positions 0 to 3 map to Doom, Store, Clone and Me; any other index, such
                        // as 4, falls back to Doom.
                        0 -> Screen.Doom.route
                        1 -> Screen.Store.route
                        2 -> Screen.Clone.route
                        3 -> Screen.Me.route
                        else -> Screen.Doom.route
                    }
                    NavigationManager.navigateTo(navController, route)
                }
            }
        )
    }
}
