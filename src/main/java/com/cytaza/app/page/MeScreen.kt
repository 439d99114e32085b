/*
 * Builds the account tab: a profile header, a VIP-gated Screen Lock entry, links that open web
 * pages through PrivacyPolicyScreen, a Clear Data card and, when signed in, a Log Out row.
 * MeScreen collects state from the me and login view models, from StripeApi.isVip and from
 * AppRepository.global, so a new value from any of them recomposes the screen. An effect keyed on
 * the sign-in flag reloads or resets the profile and VIP state. Clearing data and logging out
 * share a single confirmation dialog, and a remembered logout flag picks its message and whether
 * confirming also signs out. The other composables are stateless building blocks that take their
 * values and click handlers from the caller; the security and privacy cards report each toggle
 * through one callback as a string key plus the new value.
 */
package com.cytaza.app.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.cytaza.app.App
import com.cytaza.app.LocalLoginViewModel
import com.cytaza.app.LocalMeViewModel
import com.cytaza.app.R
import com.cytaza.app.Screen
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.auth.AuthManager
import com.cytaza.app.aws.AuthEvent
import com.cytaza.app.dialog.ConfirmDialog
import com.cytaza.app.dialog.ConfirmDialogConfig
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.page.viewmodel.PrivacySettings
import com.cytaza.app.page.viewmodel.SecuritySettings
import com.cytaza.app.page.viewmodel.UserInfo
import com.cytaza.app.stripe.StripeApi
import com.cytaza.utils.LogUtils
import java.net.URLEncoder

@Composable
fun MeScreen(navController: NavController) {
    val meViewModel = LocalMeViewModel.current
    val loginViewModel = LocalLoginViewModel.current
    // collectAsState turns each flow into Compose state. A new value from the view model,
    // StripeApi.isVip, the login state or AppRepository.global recomposes the parts of the screen
    // that read it.
    val uiState by meViewModel.uiState.collectAsState()
    val scrollState = rememberScrollState()
    val vipState = StripeApi.isVip.collectAsState()
    val loginState = loginViewModel.uiState.collectAsState()
    // The global value is read through .value inside the click handlers below, so the base URL
    // used is the one current at click time, not at composition.
    val global = AppRepository.global.collectAsState()

    // Read on each composition. It is both the LaunchedEffect key and the condition that shows the
    // Log Out row.
    val isSignedIn = loginState.value.isSignedIn
    // One flag for both Clear Data and Log Out: it opens the single ConfirmDialog below.
    var showConfirmDialog by remember { mutableStateOf(false) }
    // Marks that the dialog was opened by Log Out. Clear Data never sets it, so for that path it
    // stays false and the dialog asks to continue instead.
    var logout by remember { mutableStateOf(false) }
    // Keyed on the sign-in flag, so this runs on first composition and again each time it flips.
    // It does not run on every recomposition. Signing in fetches the profile and the VIP state;
    // signing out resets VIP to false and restores the default user info.
    LaunchedEffect(isSignedIn) {
        // Reads the current login state rather than the captured key; when the effect launches,
        // both hold the same value.
        if (loginState.value.isSignedIn) {
            meViewModel.fetchUserInfo()
            StripeApi.refreshVip()
        } else {
            StripeApi.updateVip(false)
            meViewModel.updateDefault()
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // verticalScroll comes before background and padding, so the whole padded column scrolls
        // and the trailing 100 dp spacer leaves room below the last card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .background(MeColors.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Snapshot of the VIP flag for this composition; it drives the badge in the profile
            // card and the locked state of the Screen Lock row.
            val isVip = vipState.value
            // Opening personal information goes through AuthManager.requireAuth, with the navigate
            // call passed in as its lambda, instead of navigating directly.
            UserProfileCard(
                isVip = isVip,
                userInfo = uiState.userInfo,
                onClick = {
                    AuthManager.requireAuth(navController) {
                        navController.navigate(Screen.PersonalInformationScreen.route)
                    }
                }
            )

            // The row is locked whenever the user is not VIP. The click handler rechecks
            // StripeApi.isVip.value at click time, so a VIP change since the last composition
            // still routes correctly: VIP users go to ScreenLockScreen and everyone else goes to
            // SVIPScreen.
            ImageTextRight(
                locked = !isVip,
                title ="Screen Lock",
                onCardClick = {
                    if(StripeApi.isVip.value){
                        navController.navigate(Screen.ScreenLockScreen.route)
                    }else{
                        navController.navigate(Screen.SVIPScreen.route)
                    }
                },
                painter = painterResource(R.mipmap.doom_me_setting),
            )
            // The page URL is the global base URL with a path appended. It is URL-encoded because
            // it travels as an argument inside a navigation route; encoding turns each slash into
            // %2F so the route is not split into extra segments. URLEncoder also turns spaces into
            // plus signs, so the title is passed as About+Doom.
            ImageTextRight(
                title ="About Doom",
                onCardClick = {
                    navController.navigate(Screen.PrivacyPolicyScreen.createRoute(
                        url = URLEncoder.encode(global.value.url+"/about", "UTF-8"),
                        title = URLEncoder.encode("About Doom", "UTF-8")
                    ))
                },
                painter = rememberVectorPainter(Icons.Default.Info),
            )
            // Uses the same route shape as the About entry, with the privacy-policy path appended
            // instead. The base URL is logged before navigating.
            ImageTextRight(
                title ="Privacy Policy",
                onCardClick = {
                    LogUtils.d("ImageTextRight",global.value.url)
                    navController.navigate(Screen.PrivacyPolicyScreen.createRoute(
                        url = URLEncoder.encode(global.value.url+"/privacy-policy", "UTF-8"),
                        title = URLEncoder.encode("Privacy Policy", "UTF-8")
                    ))
                },
                painter = rememberVectorPainter(Icons.Default.Policy),
            )

            // Clear Data only opens the shared dialog; the actual work runs in the dialog's
            // onConfirm.
            ClearDataCard() {
                showConfirmDialog = true
            }

            // Shown only when signed in. Setting both flags in one handler means the dialog first
            // appears already carrying the logout message.
            if(isSignedIn){
                ImageTextRight(
                    title ="Log Out",
                    onCardClick = {
                        showConfirmDialog = true
                        logout = true
                    },
                    painter = rememberVectorPainter(Icons.Default.Logout),
                )
            }
            Spacer(Modifier.height(100.dp))

            // key(logout) gives the dialog a new identity each time the flag flips. Any state
            // remembered inside ConfirmDialog is dropped and rebuilt when switching between the
            // clear-data and logout uses.
            key(logout) {
                // Dismissing resets both flags, so a later Clear Data tap is not treated as a
                // logout. Confirming hides the dialog and calls BoxRepository.stopAllPackage in
                // both cases. Only a logout also blanks the two stored preference values and sends
                // SignOutRequested.
                ConfirmDialog(
                    visible = showConfirmDialog,
                    config = ConfirmDialogConfig(
                        message = if(logout) "Are you sure you want to logout?" else "Are you sure you want to continue?",
                    ),
                    onDismiss = {
                        showConfirmDialog = false
                        logout = false
                    },
                    onConfirm ={
                        showConfirmDialog = false
                        BoxRepository.stopAllPackage()
                        if(logout){
                            // Resetting the flag first restores the default message for the next
                            // opening. It also flips the key above, which recreates the dialog.
                            logout = false
                            // Both entries are overwritten with empty strings rather than removed,
                            // and this happens before the sign-out event is sent.
                            App.userPreferences.setString("UNLOCK12","")
                            App.userPreferences.setString("Security12","")
                            // Once the login state reports signed out, isSignedIn changes. The
                            // effect above then reruns through its signed-out branch, and the Log
                            // Out row is no longer composed.
                            loginViewModel.handleEvent(AuthEvent.SignOutRequested)
                        }
                    }
                )
            }
        }
    }
}

// 用户资料卡片
@Composable
fun UserProfileCard(isVip: Boolean,userInfo: UserInfo, onClick: () -> Unit) {
    // clickable is applied before padding, so the 20 dp padding is part of the touch target and
    // tapping anywhere on the row opens the profile. The info column takes weight 1, which keeps
    // the arrow at the right edge.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(20.dp)
    ) {
        // 头像
        Surface(
            shape = CircleShape,
            modifier = Modifier.size(60.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // 用户信息
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
            ) {
                // An empty username falls back to the literal User. A long name is cut to one line
                // with an ellipsis.
                Text(
                    text = if(userInfo.username.isNotEmpty()) userInfo.username else "User",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MeColors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The VIP tag sits directly after the name in the same row, in a fixed literal
                // colour rather than a MeColors value.
                if(isVip) {
                    Text(
                        text = "(VIP)",
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFFFFC107),
                        maxLines = 1
                    )
                }
            }
            // The email line is omitted entirely when empty, leaving the name row as the only
            // content of the column.
            if(userInfo.email.isNotEmpty()) {
                Text(
                    text = userInfo.email,
                    fontSize = 14.sp,
                    color = MeColors.textSecondary
                )
            }
        }

        // 导航箭头
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "Navigate",
            tint = MeColors.textSecondary
        )
    }
}

/**
 * Card wrapper for one navigation row. locked is passed on to ImageTextRightContent as its
 * showVipBadge argument. The title may be null and defaults to "Screen Lock". Painter and vector are both
 * optional and are forwarded unchanged.
 */
@Composable
fun ImageTextRight(
    locked:Boolean = false,
    title :String? = "Screen Lock",
    onCardClick: () -> Unit,
    painter: Painter? = null,
    vector: ImageVector? = null,
) {
    // An explicit null title becomes an empty string through the elvis operator below; only an
    // omitted title receives the Screen Lock default.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MeColors.cardBackground)
    ) {
        // ImageTextRightContent is called with its arguments in positional order. Its result is
        // then invoked with this, the Card's content scope.
        ImageTextRightContent(
            title ?: "",
            onCardClick,
            locked,
            painter,
            vector
        )(this)
    }
}

@Composable
fun SecurityCard(
    settings: SecuritySettings,
    onSettingChange: (String, Boolean) -> Unit
) {
    // The switches hold no state of their own: each one reflects a field of settings and reports
    // changes as a string key plus the new value. A toggle only stays moved if the caller updates
    // settings, and the caller must match on these exact keys: appIsolation, dataEncryption and
    // secureStorage.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MeColors.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 安全图标
                Icon(
                    painter = painterResource(id = R.mipmap.doom_clone_safe),
                    contentDescription = "Security",
                    modifier = Modifier.size(24.dp),
                    tint = MeColors.iconGreen
                )

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = "Security",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MeColors.textPrimary
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // 应用隔离开关
            ToggleSettingItem(
                title = "App Isolation",
                checked = settings.appIsolation,
                onCheckedChange = { onSettingChange("appIsolation", it) }
            )

            Spacer(modifier = Modifier.height(16.dp))

            ToggleSettingItem(
                title = "Data Encryption",
                checked = settings.dataEncryption,
                onCheckedChange = { onSettingChange("dataEncryption", it) }
            )

            Spacer(modifier = Modifier.height(16.dp))

            ToggleSettingItem(
                title = "Secure Storage",
                checked = settings.secureStorage,
                onCheckedChange = { onSettingChange("secureStorage", it) }
            )
        }
    }
}

@Composable
fun PrivacyCard(
    settings: PrivacySettings,
    onSettingChange: (String, Boolean) -> Unit
) {
    // Same layout and callback contract as SecurityCard, using the keys location,
    // contactProtection and cameraIsolation. The card colour here is a literal instead of
    // MeColors.cardBackground.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF182129))
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 隐私图标
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = "Privacy",
                    modifier = Modifier.size(24.dp),
                    tint = MeColors.iconOrange
                )

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = "Privacy",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MeColors.textPrimary
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            ToggleSettingItem(
                title = "Location",
                checked = settings.location,
                onCheckedChange = { onSettingChange("location", it) }
            )

            Spacer(modifier = Modifier.height(16.dp))

            ToggleSettingItem(
                title = "Contact Protection",
                checked = settings.contactProtection,
                onCheckedChange = { onSettingChange("contactProtection", it) }
            )

            Spacer(modifier = Modifier.height(16.dp))

            ToggleSettingItem(
                title = "Camera Isolation",
                checked = settings.cameraIsolation,
                onCheckedChange = { onSettingChange("cameraIsolation", it) }
            )
        }
    }
}

@Composable
fun ClearDataCard(
    onClearClick: () -> Unit
) {
    // Has no confirmation of its own: the button calls onClearClick directly. Any confirm step is
    // up to the caller, as MeScreen does with its shared dialog.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MeColors.cardBackground)
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 清除数据图标
                Icon(
                    painter = painterResource(id = R.mipmap.doom_me_clear),
                    contentDescription = "Clear Data",
                    modifier = Modifier.size(24.dp),
                    tint = MeColors.iconRed
                )

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = "Clear Data",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MeColors.textPrimary
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the label column take the remaining width, which pushes the
                // Clear button to the right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Clear All Doom Data",
                        fontSize = 16.sp,
                        color = MeColors.textPrimary
                    )
                }

                Button(
                    onClick = onClearClick,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MeColors.clearButtonRed
                    )
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        Text(
                            text = "Clear",
                            fontSize = 12.sp,
                            modifier = Modifier.padding(start = 4.dp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SettingItem(
    title: String,
    onClick: () -> Unit,
    showArrow: Boolean = false
) {
    // As in UserProfileCard, clickable comes before padding, so the vertical padding is tappable
    // too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            fontSize = 16.sp,
            color = MeColors.textPrimary
        )

        // This arrow uses the non-mirrored KeyboardArrowRight icon. UserProfileCard uses the
        // AutoMirrored variant, which flips in right-to-left layouts.
        if (showArrow) {
            Icon(
                Icons.Default.KeyboardArrowRight,
                contentDescription = "Navigate",
                tint = MeColors.textSecondary
            )
        }
    }
}

@Composable
fun ToggleSettingItem(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Stateless: the switch shows exactly the checked value passed in and forwards each tap to
    // onCheckedChange without changing anything itself.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            fontSize = 16.sp,
            color = MeColors.textPrimary
        )

        // The thumb is white in both states, so only the track colour, switchTrackOn or
        // switchTrackOff, shows whether the setting is on.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = MeColors.switchTrackOn,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = MeColors.switchTrackOff
            )
        )
    }
}
