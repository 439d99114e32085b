/*
 * Defines the closed set of navigation destinations, each a singleton carrying the route string
 * that AppNavigationContent registers and that navigation calls target.
 */
package com.cytaza.app

sealed class Screen(val route: String) {
    object SecureAppLoginScreen : Screen("SecureAppLoginScreen")
    object Doom : Screen("doom")
    object ScreenLockScreen : Screen("ScreenLockScreen")
    object PasswordLockScreen : Screen("PasswordLockScreen")
    object VerificationCodeScreen : Screen("VerificationCodeScreen")
    object EmailLoginScreen : Screen("EmailLoginScreen")
    object EmailAddressScreenEnhanced : Screen("EmailAddressScreenEnhanced")

    object Store : Screen("store")
    object Clone : Screen("clone")
    object Me : Screen("me")
    object PersonalInformationScreen : Screen("PersonalInformationScreen")
    object AboutDoomScreen : Screen("AboutDoomScreen")
    object PrivacyPolicyScreen : Screen("privacy_policy/{url}/{title}") {
        /**
         * Inserts both values straight into the template, e.g. createRoute("abc", "Terms") gives
         * "privacy_policy/abc/Terms", which the {url}/{title} route matches.
         */
        fun createRoute(url: String, title: String) = "privacy_policy/$url/$title"
    }
    object SVIPScreen : Screen("SVIPScreen")
    object PaymentScreen : Screen("PaymentScreen")
}
