/*
 * Wraps NavController calls with fixed option sets: single-top pushes that restore saved state,
 * and pop-to-root variants that leave the target as the only back-stack entry. The object holds no
 * mutable state and acts only on the controller passed in.
 */
package com.cytaza.app.navigation

import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.cytaza.app.Screen

/**
 * 导航管理器
 * 统一处理导航逻辑
 */
object NavigationManager {
    
    /**
     * 标准导航选项（内页跳转使用）
     */
    private val standardNavOptions = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setRestoreState(true)
        .build()
    
    /**
     * 清除回退栈的导航选项
     */
    private val replaceNavOptions = NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setPopUpTo(0, inclusive = true, saveState = false)
        .build()
    
    /**
     * 普通内页跳转（保留当前页面到回退栈）
     */
    fun navigateTo(navController: NavController, route: String, replace: Boolean = false) {
        // With replace, everything up to destination id 0 is popped inclusively without saving
        // state.
        if (replace) {
            navController.navigate(route, replaceNavOptions)
        } else {
            navController.navigate(route, standardNavOptions)
        }
    }
    
    /**
     * 跳转到主页面（清除所有回退栈）
     */
    fun navigateToMain(navController: NavController, route: String = Screen.Doom.route) {
        navController.navigate(route) {
            // Popping the graph's start destination inclusively clears the whole stack, while
            // restoreState lets a saved state for the route come back.
            popUpTo(navController.graph.startDestinationId) {
                inclusive = true
            }
            launchSingleTop = true
            restoreState = true
        }
    }
    
    /**
     * 返回上一页（用于内页返回）
     */
    fun navigateBack(navController: NavController) {
        // Skips popping when there is no previous page, so the last entry stays.
        if (navController.previousBackStackEntry != null) {
            navController.popBackStack()
        }
    }
    
    /**
     * 清空回退栈并跳转（用于清空现有回退）
     */
    fun clearStackAndNavigate(navController: NavController, route: String) {
        navController.navigate(route) {
            // Unlike navigateToMain, this does not restore saved state.
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }
}
