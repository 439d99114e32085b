/*
 * Renders the payment screen as a navigation destination, passing the navigation controller so the
 * screen can navigate back or onward.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.page.vip.PaymentScreen

/**
 * 支付页面内容
 */
@Composable
fun AnimatedContentScope.AppNavigationPaymentContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
) {
    PaymentScreen(navController = navController)
}
