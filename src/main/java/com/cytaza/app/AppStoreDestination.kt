/*
 * Renders AppStoreScreen as a navigation destination and passes it the held NavHostController; the
 * back stack entry and the animation scope go unused.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cytaza.app.page.AppStoreScreen

class AppStoreDestination(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        AppStoreScreen(navController)
    }
}
