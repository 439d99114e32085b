/*
 * Renders the personal information screen as a navigation destination, giving it the navigation
 * controller so it can leave or move elsewhere itself.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.page.me.PersonalInformationScreen

/**
 * 个人信息页面内容
 */
@Composable
fun AnimatedContentScope.AppNavigationPersonalInformationContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    PersonalInformationScreen(
        navController = navController,
    )
}
