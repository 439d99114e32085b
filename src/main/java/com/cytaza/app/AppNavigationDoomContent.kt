/*
 * Renders the Doom home screen as a navigation destination, giving it the navigation controller so
 * it can move to other routes.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.page.DoomScreen

/**
 * Doom页面内容
 */
@Composable
fun AnimatedContentScope.AppNavigationDoomContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    DoomScreen(navController = navController)
}
