/*
 * Renders EmailAddressScreenEnhanced with the held NavHostController and a success callback that
 * takes two strings and drops them.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cytaza.app.page.login.EmailAddressScreenEnhanced

class EmailAddressDestination(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Does nothing with the entered email and code
        val onSuccess = remember { { _: String, _: String -> } }
        // Because the callback is remembered, the screen gets the same lambda instance on every
        // recomposition.
        EmailAddressScreenEnhanced(navController, onSuccess)
    }
}
