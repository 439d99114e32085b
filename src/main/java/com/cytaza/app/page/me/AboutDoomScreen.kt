package com.cytaza.app.page.me

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import com.cytaza.app.aws.AppRepository

/** The about page of the backend's site (global url + /about). */
@Composable
fun AboutDoomScreen(navController: NavController) {
    val global by AppRepository.global.collectAsState()
    PrivacyPolicyScreen(navController = navController, url = global.url + "/about", title = "About Doom")
}
