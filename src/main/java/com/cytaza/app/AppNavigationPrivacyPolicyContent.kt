/*
 * Shows a document page whose url and title come from the destination's arguments, logging both
 * values before passing them to PrivacyPolicyScreen.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.page.me.PrivacyPolicyScreen
import com.cytaza.utils.LogUtils

/**
 * 隐私政策页面内容
 */
@Composable
fun AnimatedContentScope.AppNavigationPrivacyPolicyContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // 从导航参数中获取URL和标题参数
    val url = backStackEntry.arguments?.getString("url") ?: ""
    // If the title argument is absent, or there is no arguments bundle at all, the page title
    // becomes Privacy Policy.
    val title = backStackEntry.arguments?.getString("title") ?: "Privacy Policy"
    LogUtils.d("backStackEntry", url)
    LogUtils.d("backStackEntry", title)

    PrivacyPolicyScreen(
        navController = navController,
        url = url,
        title = title
    )
}
