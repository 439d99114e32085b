/*
 * Shows the app list kept in BoxRepository.boxAppLists, with a top bar, a grid of four stats, and
 * then either an empty view or a grid of app tiles you can pull to refresh. Each repository and
 * billing flow is collected as Compose state, so a new emission recomposes the parts that read it.
 * The refreshing flag lives in the view model taken from LocalDoomViewModel: a pull sets it to
 * true, and the callback passed to BoxRepository.loadBoxApp sets it back to false. Add More and
 * the empty view's button both navigate to the Store route, but only Add More asks for sign-in
 * first.
 */
package com.cytaza.app.page

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.cytaza.app.App
import com.cytaza.app.LocalDoomViewModel
import com.cytaza.app.R
import com.cytaza.app.Screen
import com.cytaza.app.auth.AuthManager
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.app.pkg.StorageInfoManager
import com.cytaza.app.stripe.StripeApi
import com.cytaza.app.ui.EmptyStateView
import com.cytaza.app.ui.widget.AppGridItem
import com.cytaza.app.ui.widget.BtnAddMore
import com.cytaza.fvbox.bean.BoxAppBean
import com.cytaza.utils.LogUtils

@Composable
fun DoomScreen(
    navController: NavController,
) {
    // Comes from a composition local, so the caller must provide LocalDoomViewModel above this
    // screen.
    val doomViewModel = LocalDoomViewModel.current
    // 获得本 Doom 生成的 App
    val listState = BoxRepository.boxAppLists.collectAsState()
    
    // 添加日志监听数据变化
    androidx.compose.runtime.LaunchedEffect(listState.value) {
        // The effect is keyed on the list value, so it restarts and logs again whenever a new list
        // arrives that is not equal to the old one. For example, growing from 3 apps to 4 logs
        // "size=4".
        android.util.Log.d("DoomScreen", "Apps updated: size=${listState.value.size}")
    }

    // 获得会员状态
    val isVip = StripeApi.isVip.collectAsState()
    // Used only as the context for the Toasts the lock button shows.
    val context = LocalContext.current

    val isRefreshing = doomViewModel.isRefreshing.collectAsState()
    
    // The top bar Row adds its own 16dp horizontal padding on top of this 16dp, so the logo and
    // lock icon sit 32dp from each side of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DoomColors.background)
            .padding(16.dp)
    ) {
        // TopBar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Image(
                painter = painterResource(R.mipmap.doom_home_logo),
                contentDescription = "Doom Logo",
                modifier = Modifier.size(40.dp)
            )

            // The checks run in order (VIP, then the "UNLOCK12" key, then the "Security12" key),
            // and the first that fails shows its Toast and returns.
            // AppRepository.upDateShowPw(true) is reached only when all three pass.
            IconButton(
                onClick = {
                    if (!isVip.value) {
                        // isVip.value is read when the button is clicked, not when the screen is
                        // composed, so it uses the latest collected billing state.
                        Toast.makeText(context,"You are not a VIP yet", Toast.LENGTH_SHORT).show()
                        return@IconButton
                    }

                    val unLockPW = App.userPreferences.getString("UNLOCK12","")
                    val securityPW = App.userPreferences.getString("Security12","")


                    if (unLockPW.isEmpty()) {
                        // Missing preferences read as an empty string through getString's "" default,
                        // so an unset password lands here.
                        Toast.makeText(context,"Please set a unLock password first", Toast.LENGTH_SHORT).show()
                        return@IconButton
                    }
                    if (securityPW.isEmpty()) {
                        Toast.makeText(context,"Please set a security password first", Toast.LENGTH_SHORT).show()
                        return@IconButton
                    }

                    AppRepository.upDateShowPw(true)


                },
            ) {
                Icon(
                    Icons.Default.Lock,
                    contentDescription = "Lock",
                    tint = DoomColors.textPrimary,
                    modifier = Modifier.size(24.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
        
        // Stats Grid - 比例 1:1:1:1
        StatsGrid(
            boxApps = listState.value
        )
        
        Spacer(modifier = Modifier.height(24.dp))
        
        // 标题 Installed Apps 和 Add More 按钮
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Installed Apps",
                color = DoomColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            
            // 绿色背景的圆角按钮
            if (listState.value.isNotEmpty()) {
                // Shown only when the list has items, because the empty branch below has its own
                // button to reach the Store.
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = DoomColors.accentGreen,
                ) {

                    // The navigation runs inside AuthManager.requireAuth's block, so it depends on
                    // that call running the block.
                    BtnAddMore(
                        onClick = {
                            AuthManager.requireAuth(navController) {
                                // Pops back to the start destination without saving what lay
                                // above it (Me, after a sign-in), so the Home tab has no saved
                                // state to restore. It avoids stacking a second copy of the
                                // target, and restores the target's saved state if it has one.
                                navController.navigate(Screen.Store.route) {
                                    popUpTo(navController.graph.startDestinationId)
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        },
                        buttonWidth = 120.dp,
                        buttonHeight = 32.dp,
                        padding = 15.dp,
                        fontSize = 14.sp,
                        elevation = 2.dp
                    )


                }
            }
        }
        
        Spacer(modifier = Modifier.height(16.dp))


        
        // Apps List
        if (listState.value.isEmpty()) {
            // 显示空状态页面
            EmptyStateView(
                iconResId = R.mipmap.doom_home_empty,
                onButtonClick = {
                        navController.navigate(Screen.Store.route) {
                            // Uses the same back-stack handling and target as Add More, without
                            // asking for sign-in.
                            popUpTo(navController.graph.startDestinationId)
                            launchSingleTop = true
                            restoreState = true
                        }
                },
            )
        } else {
            // 显示应用列表

            PullToRefreshBox(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                isRefreshing = isRefreshing.value,
                onRefresh = {
                    LogUtils.d("loadBoxApp", "start")
                    doomViewModel.setRefreshing(true)
                    BoxRepository.loadBoxApp {
                        // The indicator stays visible until loadBoxApp calls this callback.
                        // Nothing else here sets the flag back to false.
                        doomViewModel.setRefreshing(false)
                        LogUtils.d("loadBoxApp", "end")
                    }
                },
            ) {
                // 网格布局
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 100.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each tile is keyed by its pkg, so pkg must be unique in the list, because
                    // Compose lazy layouts reject duplicate keys. A shared contentType lets every
                    // tile reuse the same composition slots.
                    items(
                        items = listState.value,
                        key = { app -> app.pkg },
                        contentType = { "app_item" }
                    ) { app ->
                        AppGridItem(app) {}
                    }
                }
            }


        }

    }
}

/**
 * Draws two rows of two equal-width cards. The boxApps list comes from the caller, while the local
 * app list and the total APK size are collected here from BoxRepository.
 */
@Composable
fun StatsGrid(
    boxApps: List<BoxAppBean>
) {
    // 获得本机 App
    val localApps = BoxRepository.localAppList.collectAsState()
    // Holds a byte count, which StorageInfoManager.formatBytesToGB turns into the Storage Used
    // text.
    val allApkSize = BoxRepository.allApkSize.collectAsState()
    
    // 计算克隆应用数量：本地应用列表中包含在BoxApp列表中的包名数量
    val clonedAppsCount = remember(boxApps) {
        // remember is keyed on boxApps, so a new list rebuilds the derived state. derivedStateOf
        // also tracks its read of localApps.value, so a change to the local list updates the count
        // without any new key.
        derivedStateOf {
            // If either list is empty, the count is 0 and no set is built.
            if (boxApps.isEmpty() || localApps.value.isEmpty()) {
                0
            } else {
                // A set of the box package names makes each membership check below a hash lookup
                // instead of a scan of boxApps.
                val boxAppPackages = boxApps.map { it.pkg }.toSet()
                // Counts local apps whose pkg is also a box app. For example, box packages {a, b}
                // and local packages {a, c, d} give 1.
                localApps.value.count { boxAppPackages.contains(it.pkg) }
            }
        }
    }
    
    // 第一行：Total Apps 和 Cloned Apps
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Total Apps
        StatCard(
            modifier = Modifier.weight(1f),
            value = "${boxApps.size}",
            label = "Total Apps"
        )
        
        // Cloned Apps
        StatCard(
            modifier = Modifier.weight(1f),
            value = "${clonedAppsCount.value}",
            label = "Cloned Apps"
        )
    }
    
    Spacer(modifier = Modifier.height(12.dp))
    
    // 第二行：Storage Used 和 Doom Status
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Storage Used（大字号）
        StatCard(
            modifier = Modifier.weight(1f),
            value = StorageInfoManager.formatBytesToGB(allApkSize.value),
            label = "Storage Used",
            fontSize = 28.sp
        )
        
        // Doom Status（大字号，绿色）
        StatCard(
            modifier = Modifier.weight(1f),
            value = "Active",
            label = "Doom Status",
            valueColor = DoomColors.accentGreen,
            fontSize = 28.sp
        )
    }
}

/**
 * Every card has the same fixed height and background. Callers change only the value color and
 * font size, which default to the primary text color and 36sp. The Storage and Status cards pass
 * 28sp.
 */
@Composable
fun StatCard(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    valueColor: Color = DoomColors.textPrimary,
    fontSize: TextUnit = 36.sp,
) {
    // The caller's modifier is applied first, so the weight(1f) from StatsGrid is kept and the
    // 90dp height is added after it.
    Card(
        modifier = modifier.height(90.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = DoomColors.statCardBackground
        )
    ) {

        // Passes the value, color, size and label on in that order, matching the order of
        // StatCardContent's parameters.
        StatCardContent(value, valueColor, fontSize, label)
    }
}
