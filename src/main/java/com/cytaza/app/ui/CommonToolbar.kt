/*
 * Renders a Material 3 top app bar for screens: a one-line title that ellipsizes when too long, an
 * optional back icon, caller-supplied actions and a container color. A back click goes to the
 * caller's onNavigationClick when one is given, otherwise to navController.navigateUp(). The
 * centerAligned flag picks CenterAlignedTopAppBar or TopAppBar. Both branches build the same title
 * and icon content and differ only in the bar type and its colors factory.
 */
package com.cytaza.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.cytaza.app.R

/**
 * 通用的 Toolbar（TopAppBar）组件
 * 
 * @param title Toolbar标题
 * @param navController NavController 用于返回
 * @param navigationIconRes 返回图标资源ID，默认为 R.drawable.doom_ic_back
 * @param navigationIconTint 返回图标颜色，默认为 Color.White
 * @param titleColor 标题颜色，默认为 Color.White
 * @param titleFontSize 标题字体大小，默认为 24.sp
 * @param titleFontWeight 标题字体粗细，默认为 FontWeight.Bold
 * @param containerColor 背景颜色，默认为 Color.Transparent
 * @param onNavigationClick 返回按钮点击回调，默认为 null（使用 navController.navigateUp()）
 * @param showNavigationIcon 是否显示返回按钮，默认为 true
 * @param centerAligned 标题是否居中，默认为 true（CenterAlignedTopAppBar）
 * @param actions 右侧操作按钮
 */
@Composable
fun CommonToolbar(
    title: String,
    modifier: Modifier = Modifier,
    navController: NavController,
    titleColor: Color = Color.White,
    titleFontSize: TextUnit = 24.sp,
    titleFontWeight: FontWeight = FontWeight.Bold,
    containerColor: Color = Color.Transparent,
    navigationIconRes: Int? = R.drawable.doom_ic_back,
    navigationIconTint: Color = Color.White,
    onNavigationClick: (() -> Unit)? = null,
    showNavigationIcon: Boolean = true,
    centerAligned: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // A caller callback takes precedence. Otherwise a navigateUp lambda is remembered keyed on
    // navController, so recompositions reuse the same lambda and a new one is built only when a
    // different controller instance is passed in.
    val navigationClickHandler = onNavigationClick ?: remember<() -> Unit>(navController) {
        { navController.navigateUp() }
    }
    
    // The title style, icon rules and actions are written out in both branches, so a change to one
    // bar needs the same change in the other to keep the two layouts consistent.
    if (centerAligned) {
        // The title is centered, and the colors come from centerAlignedTopAppBarColors with only
        // containerColor overridden, so all other bar colors stay at the Material defaults.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = titleFontSize,
                    fontWeight = titleFontWeight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            modifier = modifier,
            navigationIcon = {
                if (showNavigationIcon && navigationIconRes != null && (onNavigationClick != null || navController != null)) {
                    // The icon appears only when showNavigationIcon is true and navigationIconRes
                    // is non-null; passing null for the resource hides the back button even while
                    // showNavigationIcon stays true.
                    IconButton(
                        onClick = navigationClickHandler
                    ) {
                        // The icon is fixed at 24.dp and tinted with navigationIconTint, and its
                        // content description is always the literal "Back".
                        Icon(
                            painter = painterResource(navigationIconRes),
                            contentDescription = "Back",
                            modifier = Modifier.size(24.dp),
                            tint = navigationIconTint
                        )
                    }
                }
            },
            actions = actions,
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = containerColor
            )
        )
    } else {
        // This is the start-aligned variant, used when centerAligned is false; its colors come
        // from topAppBarColors with the same containerColor override.
        TopAppBar(
            title = {
                Text(
                    text = title,
                    color = titleColor,
                    fontSize = titleFontSize,
                    fontWeight = titleFontWeight,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            modifier = modifier,
            navigationIcon = {
                if (showNavigationIcon && navigationIconRes != null && (onNavigationClick != null || navController != null)) {
                    // Same visibility rule and shared click handler as the centered bar.
                    IconButton(
                        onClick = navigationClickHandler
                    ) {
                        // Drawn the same as the centered bar's icon, so toggling centerAligned
                        // changes only the title placement and the colors factory.
                        Icon(
                            painter = painterResource(navigationIconRes),
                            contentDescription = "Back",
                            modifier = Modifier.size(24.dp),
                            tint = navigationIconTint
                        )
                    }
                }
            },
            actions = actions,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = containerColor
            )
        )
    }
}
