/*
 * Hosts the app's root Compose tree: it creates the navigation controller, two auth repositories
 * and five view models once per composition and exposes them to descendants through composition
 * locals. Global flows for the lock request, loading overlay and set-password request are
 * collected here, and keyed LaunchedEffects turn lock, sign-in and email-step changes into
 * navigation calls. A Scaffold shows the bottom bar only on the four tab routes, and dialogs for
 * loading, exit confirmation and password setup are layered over it. Both lock passwords live in
 * App.userPreferences under two keys, which are read by isPasswordConfigured and the setup dialog
 * and written by persistSecurityPassword.
 */
package com.cytaza.app

import androidx.activity.compose.BackHandler
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.cytaza.app.auth.AuthManager
import com.cytaza.app.auth.AuthRepositoryImpl
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.aws.AuthRepository
import com.cytaza.app.aws.AuthUiState
import com.cytaza.app.aws.AuthViewModel
import com.cytaza.app.dialog.ConfirmDialog
import com.cytaza.app.dialog.ConfirmDialogConfig
import com.cytaza.app.dialog.InstallScreen
import com.cytaza.app.dialog.LoadingDialog
import com.cytaza.app.dialog.SecurityPasswordDialog
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.navigation.NavigationManager
import com.cytaza.app.page.viewmodel.AppStoreViewModel
import com.cytaza.app.page.viewmodel.CloneViewModel
import com.cytaza.app.page.viewmodel.DoomViewModel
import com.cytaza.app.page.viewmodel.MeViewModel
import com.cytaza.app.stripe.StripeApi
import com.cytaza.global.LoadingManager
import com.cytaza.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 定义了七个全局的上下文变量
val LocalAuthRepository = compositionLocalOf<AuthRepository> { error("No AuthRepository provided") }
/**
 * Each default throws, so reading any of these locals outside the provider in AppNavigation fails
 * during composition instead of yielding a fallback instance.
 */
val LocalAuthRepositoryLogin = compositionLocalOf<AuthRepositoryImpl> { error("No AuthRepository provided") }
val LocalCloneViewModel = compositionLocalOf<CloneViewModel> { error("No AuthRepository provided") }
val LocalDoomViewModel = compositionLocalOf<DoomViewModel> { error("No AuthRepository provided") }
val LocalMeViewModel = compositionLocalOf<MeViewModel> { error("No AuthRepository provided") }
val LocalStoreViewModel = compositionLocalOf<AppStoreViewModel> { error("No AuthRepository provided") }
val LocalLoginViewModel = compositionLocalOf<AuthViewModel> { error("No AuthRepository provided") }

/**
 * A missing key reads as the empty default, so the lock counts as configured only when both values
 * are non-empty; a stored unlock password with no security password gives false.
 */
private fun isPasswordConfigured(): Boolean {
    val unlockPw = App.userPreferences.getString("UNLOCK12", "")
    val securityPw = App.userPreferences.getString("Security12", "")
    return unlockPw.isNotEmpty() && securityPw.isNotEmpty()
}


@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // These are two different classes. This one is wired into AuthManager and
    // LocalAuthRepositoryLogin, and the aws one below goes to LocalAuthRepository.
    val authRepository = remember { AuthRepositoryImpl() }
    val authRepositoryAws = remember { com.cytaza.app.aws.AuthRepositoryImpl() }
    // Both keys are remembered instances, so initialization runs once per entry into composition,
    // not on every recomposition.
    LaunchedEffect(navController, authRepository) {
        AuthManager.initialize(authRepository, navController)
    }

    // Held with remember rather than a ViewModel provider, so these instances live only as long as
    // this composable stays in composition.
    val cloneViewModel = remember { CloneViewModel() }
    val doomViewModel = remember { DoomViewModel() }
    val meViewModel = remember { MeViewModel() }
    val appStoreViewModel = remember { AppStoreViewModel() }
    val authViewModel = remember { AuthViewModel() }

    // 预加载应用商店数据
    LaunchedEffect(Unit) {
        // The Unit key runs these three loads once, in this order, inside a single coroutine on
        // first composition.
        appStoreViewModel.loadInitialData()
        AppRepository.initApp()
        BoxRepository.initLocalAppList()
    }


    // 上下文
    CompositionLocalProvider(
        LocalAuthRepository provides authRepositoryAws,
        LocalAuthRepositoryLogin provides authRepository,
        LocalCloneViewModel provides cloneViewModel,
        LocalDoomViewModel provides doomViewModel,
        LocalMeViewModel provides meViewModel,
        LocalStoreViewModel provides appStoreViewModel,
        LocalLoginViewModel provides authViewModel
    ) {
        // This is the same instance as authViewModel, read back through the local that was just
        // provided.
        val authUiState by LocalLoginViewModel.current.uiState.collectAsState()
        LaunchedEffect(authUiState.isSignedIn) {
            LogUtils.d("isSignedIn:" + authUiState.isSignedIn)
        }

        // 监听路由变化
        val navBackStackEntry = navController.currentBackStackEntryAsState().value
        // Before the graph is set, the entry is null, which hides the bottom bar and selects index
        // 0.
        val currentRoute = navBackStackEntry?.destination?.route

        // 解锁弹窗、加载状态与设置密码弹窗的状态
        val showPw = AppRepository.showPw.collectAsState()
        val isLoading = LoadingManager.isLoading.collectAsState()
        val loadingText = LoadingManager._loadingText.collectAsState()
        val isShowSetPw = StripeApi.isShowSetPw.collectAsState()

        // 跟踪弹窗是否成功验证
        val passwordVerified = remember { mutableStateOf(false) }
        // Reading the state's value here makes this scope recompose when the content flips
        // passwordVerified, which restarts the effects keyed on it.
        val isPasswordVerified = passwordVerified.value
        var showExitDialog by remember { mutableStateOf(false) }

        // 监听密码弹窗显示状态
        LaunchedEffect(showPw.value) {
            // The State object is passed in rather than its value, so showPwEffect reads the
            // current lock request.
            showPwEffect(navController, showPw, isPasswordVerified)
        }

        // 底部栏仅在四个主页面显示
        val showBottomBar = currentRoute == Screen.Doom.route ||
                currentRoute == Screen.Store.route ||
                currentRoute == Screen.Clone.route ||
                currentRoute == Screen.Me.route

        // 解析当前所选底部栏索引，默认 0
        val selectedIndex = when (currentRoute) {
            // The index order is Doom, Store, Clone, Me. Other routes fall back to 0, but the bar
            // is hidden for them anyway.
            Screen.Doom.route -> 0
            Screen.Store.route -> 1
            Screen.Clone.route -> 2
            Screen.Me.route -> 3
            else -> 0
        }

        // 全局全屏 loading 遮罩
        LoadingDialog(
            isLoading = isLoading.value,
            message = loadingText.value,
            onDismiss = {
                // 加载中不允许用户手动关闭
            }
        )

        // Reruns whenever verification or sign-in changes, but navigationEffect only acts on
        // verification.
        LaunchedEffect(isPasswordVerified, authUiState.isSignedIn) {
            navigationEffect(navController, isPasswordVerified, authUiState)
        }

        // Reruns only when the email step flag changes.
        LaunchedEffect(authUiState.isEmailStep) {
            codeEffect(navController, authUiState)
        }


        // 获取整个 APP 的启动页，有密码时，启动后有密码弹窗
        val startDestination = if (showPw.value && !isPasswordVerified && isPasswordConfigured()) {
            // For example, a lock request that is still unverified with both passwords stored
            // starts on the PIN screen. If either password is missing, or the lock is verified or
            // not requested, the app starts on Doom.
            Screen.PasswordLockScreen.route
        } else {
            Screen.Doom.route
        }

        LogUtils.printTime("act screen")
        // 在主 App 页面处理返回事件
        if (showBottomBar && selectedIndex == 0) {
            // The back handler is registered only while on the Doom tab. On the other tabs, back
            // goes to the navigation controller.
            LogUtils.d("showBottomBar:---selectedIndex" + selectedIndex)
            BackHandler {
                showExitDialog = true
            }
        }

        // passwordVerified is handed to the content as the MutableState itself, so the content can
        // set it.
        Scaffold(
            bottomBar = {
                AppNavigationBottomBar(showBottomBar,selectedIndex,navController)
            },
            content = { innerPadding ->
                AppNavigationContent(navController,startDestination,authViewModel,passwordVerified)(innerPadding)
            }
        )

        // 退出确认弹窗
        ConfirmDialog(
            visible = showExitDialog,
            config = ConfirmDialogConfig(
                title = "Exit App",
                message = "Are you sure you want to exit?",
                cancelText = "Cancel",
                confirmText = "Exit",
            ),
            onDismiss = { showExitDialog = false },
            onCancel = { showExitDialog = false },
            onConfirm = {
                showExitDialog = false
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        )


        InstallScreen()


        if (isShowSetPw.value) {
            // Read on each composition. When no security password is stored yet, the dialog also
            // asks for one; otherwise it asks only for the unlock password.
            val isSecurityPwdNull = App.userPreferences.getString("Security12","").isEmpty()
            SecurityPasswordDialog(
                onCancel = {
                    StripeApi._isShowSetPw.value = false
                },
                isShowSecurityInput = isSecurityPwdNull,
                allowCancel = true,
                onConfirm = { unlock, security ->
                    StripeApi._isShowSetPw.value = false
                    GlobalScope.launch(Dispatchers.IO) {
                        // The dialog is closed first and the write runs on IO in GlobalScope, so
                        // it is not cancelled if this composition leaves.
                        persistSecurityPassword(unlock, security)
                    }
                }
            )
        }
    }

}

/**
 * A lock request (showPw) opens the PIN screen when both passwords are stored; without them there
 * is nothing to unlock with, so the request is dropped. The PIN screen clears the verified flag.
 */
private fun showPwEffect(navController: NavHostController, showPw: State<Boolean>, isPasswordVerified: Boolean) {
    LogUtils.d("showPw:${showPw.value} verified:$isPasswordVerified")
    // Runs on every change of the request, including when it is cleared, so a false request does
    // nothing.
    if (!showPw.value) return
    // before the graph is set, the start destination already is the PIN screen when it has to be
    val route = navController.currentDestination?.route
    if (!isPasswordConfigured()) {
        // Clearing the request changes showPw.value, which relaunches this effect, and the effect
        // then returns at the first check.
        AppRepository.upDateShowPw(false)
    } else if (route != null && route != Screen.PasswordLockScreen.route) {
        navController.navigate(Screen.PasswordLockScreen.route) { launchSingleTop = true }
    }
}

/** The right unlock password leads from the PIN screen to home. */
private fun navigationEffect(navController: NavHostController, isPasswordVerified: Boolean, authUiState: AuthUiState) {
    LogUtils.d("verified:$isPasswordVerified signedIn:${authUiState.isSignedIn}")
    // Both conditions are needed: a verified flag seen on any other route causes no navigation.
    if (isPasswordVerified && navController.currentDestination?.route == Screen.PasswordLockScreen.route) {
        NavigationManager.navigateTo(navController, Screen.Doom.route, replace = true)
    }
}

/** The code was sent: the user types it on the verification screen. */
private fun codeEffect(navController: NavHostController, authUiState: AuthUiState) {
    // The route guard stops a duplicate verification screen from being pushed, and nothing happens
    // while the email step flag is false.
    if (authUiState.isEmailStep && navController.currentDestination?.route != Screen.VerificationCodeScreen.route) {
        navController.navigate(Screen.VerificationCodeScreen.route)
    }
}

/** Stores the unlock password, and the security password when one was asked for. */
private fun persistSecurityPassword(unlock: String, security: String) {
    App.userPreferences.setString("UNLOCK12", unlock)
    // The unlock value is always written, even when empty. An empty security value, as when the
    // dialog did not ask for one, keeps the stored security password.
    if (security.isNotEmpty()) App.userPreferences.setString("Security12", security)
}
