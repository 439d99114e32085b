/*
 * Turns each screen of the navigation graph into a DestinationContent lambda that the graph can
 * register for a route. Every factory captures the NavHostController, and two also capture an
 * AuthViewModel or the passwordVerified state. When the destination is composed, the lambda either
 * calls a screen composable with the back-stack entry, or builds a destination object and calls
 * its Content inside with(...), so Content runs with that object as its receiver.
 */
package com.cytaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cytaza.app.aws.AuthViewModel
import com.cytaza.app.password.PasswordLockScreen

/** The content of one destination of the navigation graph. */
typealias DestinationContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

fun SecureAppLoginContent(navController: NavHostController): DestinationContent = { AppNavigationLoginContent(it, navController) }
fun DoomContent(navController: NavHostController): DestinationContent = { AppNavigationDoomContent(it, navController) }
fun MeContent(navController: NavHostController): DestinationContent = { AppNavigationMeContent(it, navController) }
fun PersonalInformationContent(navController: NavHostController): DestinationContent =
    { AppNavigationPersonalInformationContent(it, navController) }
fun AboutDoomContent(navController: NavHostController): DestinationContent = { AppNavigationAboutDoomContent(it, navController) }
fun PrivacyPolicyContent(navController: NavHostController): DestinationContent = { AppNavigationPrivacyPolicyContent(it, navController) }
fun SvipContent(navController: NavHostController): DestinationContent = { AppNavigationSvipContent(it, navController) }
fun PaymentContent(navController: NavHostController): DestinationContent = { AppNavigationPaymentContent(it, navController) }
/**
 * The destination object is built inside the lambda and not remembered, so each time this content
 * recomposes a new one is created; the same holds for every with(...) factory below.
 */
fun ScreenLockContent(navController: NavHostController): DestinationContent = { with(ScreenLockDestination(navController)) { Content(it) } }
fun VerificationCodeContent(navController: NavHostController): DestinationContent =
    { with(VerificationCodeDestination(navController)) { Content(it) } }
fun EmailAddressContent(navController: NavHostController): DestinationContent =
    { with(EmailAddressDestination(navController)) { Content(it) } }
fun StoreContent(navController: NavHostController): DestinationContent = { with(AppStoreDestination(navController)) { Content(it) } }
fun CloneContent(navController: NavHostController): DestinationContent = { with(CloneDestination(navController)) { Content(it) } }
fun EmailLoginContent(navController: NavHostController, authViewModel: AuthViewModel): DestinationContent =
    { with(EmailLoginDestination(navController, authViewModel)) { Content(it) } }
/**
 * The back-stack entry is not used here. PasswordLockScreen receives the caller's MutableState
 * itself, so any value the screen writes is seen by whoever holds that state.
 */
fun PasswordLockContent(navController: NavHostController, passwordVerified: MutableState<Boolean>): DestinationContent =
    { PasswordLockScreen(navController, passwordVerified) }
