/*
 * Shows the secure login screen as a destination and wires its email option to push the email
 * login route onto the controller's back stack.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.page.login.SecureAppLoginScreen

/**
 * 登录页面内容
 */
@Composable
fun AnimatedContentScope.AppNavigationLoginContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // The click lambda is remembered per controller to keep it stable across recompositions.
    SecureAppLoginScreen(
        onEmailLoginClick = remember(navController) {
            {
                navController.navigate(Screen.EmailLoginScreen.route)
            }
        },
    )
}
