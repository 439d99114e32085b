/*
 * Builds the app's navigation graph. Invoking an instance with the scaffold padding first emits a
 * full-size background box, then a NavHost that maps each Screen route to a content object built
 * with the shared NavHostController. The controller, start destination, AuthViewModel and password
 * flag are fixed at construction. Among the destinations, only EmailLoginContent receives the view
 * model and only PasswordLockContent receives the flag.
 */
package com.cytaza.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.cytaza.app.aws.AuthViewModel
import com.cytaza.app.core.ResourceManager

class AppNavigationContent(
    private val navController: NavHostController,
    private val startDestination: String,
    private val authViewModel: AuthViewModel,
    private val passwordVerified: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {

        // Background layer drawn behind the navigation host
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(ResourceManager.Colors.Background)
        )

        // The same paddingValues are applied and then consumed here, so inset-aware modifiers
        // inside destinations do not pad for those insets a second time.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier
                .padding(paddingValues)
                .consumeWindowInsets(paddingValues)
        ) {
            // startDestination, not the order of registration, decides the first screen shown. Any
            // navigate call must use one of the Screen route strings registered below, or the
            // NavHost cannot resolve it.
            composable(Screen.SecureAppLoginScreen.route, content = SecureAppLoginContent(navController))
            composable(Screen.Doom.route, content = DoomContent(navController))
            composable(Screen.ScreenLockScreen.route, content = ScreenLockContent(navController))
            composable(
                Screen.PasswordLockScreen.route,
                content = PasswordLockContent(navController, passwordVerified)
            )
            composable(Screen.VerificationCodeScreen.route, content = VerificationCodeContent(navController))
            composable(
                Screen.EmailLoginScreen.route,
                content = EmailLoginContent(navController, authViewModel)
            )
            composable(Screen.EmailAddressScreenEnhanced.route, content = EmailAddressContent(navController))



            // The privacy policy entry below declares url and title as string arguments whose
            // names match the {url} and {title} placeholders in its route template.
            composable(Screen.Store.route, content = StoreContent(navController))

            // Clone Screen
            composable(Screen.Clone.route, content = CloneContent(navController))

            // Me Screen
            composable(Screen.Me.route, content = MeContent(navController))

            // Personal Information Screen
            composable(Screen.PersonalInformationScreen.route, content = PersonalInformationContent(navController))

            // About Doom Screen
            composable(Screen.AboutDoomScreen.route, content = AboutDoomContent(navController))

            // Privacy Policy Screen
            composable(
                route = Screen.PrivacyPolicyScreen.route,
                arguments = listOf(
                    navArgument("url") { type = NavType.StringType },
                    navArgument("title") { type = NavType.StringType }
                ),
                content = PrivacyPolicyContent(navController)
            )

            // SVIP Screen
            composable(Screen.SVIPScreen.route, content = SvipContent(navController))

            // Payment Screen
            composable(Screen.PaymentScreen.route, content = PaymentContent(navController))
        }
    }

}
