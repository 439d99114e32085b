/*
 * Renders the app store screen from two flows: search and category state from the view model
 * supplied by LocalStoreViewModel, and the app list from AppRepository. The list is filtered on
 * every change to either flow, then shown either as an empty-state message with a Reset button or
 * as a pull-to-refresh lazy list. Search text, chip taps and resets all go back to the view model
 * through updateSearchQuery, selectCategory and resetFilters, and the screen itself keeps only the
 * refreshing flag. While a query is present, the category chips are disabled and the category
 * filter is ignored. AppItem draws a single app card with an install button and an overlaid badge.
 */
package com.cytaza.app.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.cytaza.app.LocalStoreViewModel
import com.cytaza.app.R
import com.cytaza.app.aws.AppRepository
import com.cytaza.app.aws.models.AppInstallStatus
import com.cytaza.app.aws.models.DoomApp
import com.cytaza.app.page.viewmodel.Category
import com.cytaza.app.ui.widget.ExpandableText
import com.cytaza.app.ui.widget.IconText
import com.cytaza.app.ui.widget.SearchBar
import com.cytaza.utils.convertToS3Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppStoreScreen(navController: NavHostController) {
    val viewModel = LocalStoreViewModel.current
    // Both flows are turned into Compose state here, so any new emission from the view model or
    // the repository recomposes the screen and invalidates the filtered list below.
    val uiState by viewModel.uiState.collectAsState()
    val appList by AppRepository.appList.collectAsState()
    
    // 使用 PullToRefresh 的状态
    val isRefreshing = remember { mutableStateOf(false) }
     
    // remember has no keys, but derivedStateOf tracks the delegated appList and uiState reads
    // inside it, so the filter reruns only when one of those values changes.
    val filteredApps by remember {
        derivedStateOf {
            appList.filter { app ->
                // 应用搜索条件
                val matchesSearch = uiState.searchQuery.isEmpty() || 
                    app.name.contains(uiState.searchQuery, ignoreCase = true) ||
                    app.description.contains(uiState.searchQuery, ignoreCase = true)
                
                // 应用分类筛选条件（只有在没有搜索关键词时才应用分类筛选）
                val selectedCategory = uiState.categories.find { it.isSelected }
                // Search takes precedence over category: with query "ma" and category "tools"
                // selected, an app passes if "ma" appears in its name or description in any letter
                // case, whatever its category. With an empty query it must also have category
                // equal to "tools". With no chip selected, every app passes. If several chips are
                // marked selected, find uses only the first.
                val matchesCategory = selectedCategory == null || 
                                    uiState.searchQuery.isNotEmpty() || // 如果有搜索词，忽略分类筛选
                                    app.category == selectedCategory.id
                
                // An empty query makes matchesSearch true for every app, so with no category
                // selected the whole appList is shown.
                matchesSearch && matchesCategory
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppStoreColors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Text(
                text = "APP Store",
                color = AppStoreColors.textPrimary,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
            )
            
            // Search Bar
            SearchBar(
                query = uiState.searchQuery,
                onQueryChange = viewModel::updateSearchQuery,
            )
            
            // The fixed spacers and paddings in this header block are not scrollable; only the
            // list area below scrolls.
            Spacer(modifier = Modifier.height(24.dp))
            
            // Explore Section
            Text(
                text = "Explore",
                color = AppStoreColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            
            // Category Chips
            CategoryChips(
                categories = uiState.categories,
                onCategoryClick = viewModel::selectCategory,
                enabled = uiState.searchQuery.isEmpty() // 有搜索时禁用分类选择
            )
            
            Spacer(modifier = Modifier.height(24.dp))
            
            // App List Header - 根据筛选状态显示不同标题
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontSize = 20.sp)) {
                        append(
                            when {
                                // The checks run in the same order as the filter, so the heading
                                // names the filter that is actually in force. A query wins even
                                // when a chip is selected.
                                uiState.searchQuery.isNotEmpty() -> "Search Results "
                                uiState.categories.any { it.isSelected } -> "Category Apps "
                                else -> "All Apps "
                            }
                        )
                    }
                    withStyle(style = SpanStyle(fontSize = 14.sp)) {
                        // The count is the filtered size, not the full appList size. For example,
                        // 12 apps with 3 matching the query gives "Search Results (3)".
                        append("(${filteredApps.size})")
                    }
                },
                color = AppStoreColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp)
            )
        }
        // The empty state replaces the PullToRefreshBox entirely, so a pull-to-refresh gesture is
        // only available while at least one app is listed.
        if (filteredApps.isEmpty()) {
            // weight(1f) makes this box take all height left under the header in the outer Column,
            // which centres the message in the remaining space.
            Box(
                modifier = Modifier.fillMaxWidth().weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 显示空状态信息
                    Text(
                        text = when {
                            // The query is echoed back inside quotes so the user can see which
                            // text produced no matches.
                            uiState.searchQuery.isNotEmpty() -> "No apps found for \"${uiState.searchQuery}\""
                            uiState.categories.any { it.isSelected } -> "No apps in this category"
                            else -> "No apps available"
                        },
                        color = AppStoreColors.textSecondary,
                        fontSize = 16.sp,
                    )
                    
                    // 显示清除筛选条件的建议
                    if (uiState.searchQuery.isNotEmpty() || uiState.categories.any { it.isSelected }) {
                        Spacer(modifier = Modifier.height(16.dp))
                        TextButton(
                            onClick = { viewModel.resetFilters() }
                        ) {
                            Text("Reset")
                        }
                    }
                }
            }
        } else{
            // App List
            PullToRefreshBox(
                onRefresh = {
                    isRefreshing.value = true
                    GlobalScope.launch (Dispatchers.IO) { refreshAppStore(isRefreshing) }
                },
                isRefreshing = isRefreshing.value,
                modifier = Modifier.fillMaxWidth().weight(1f)  // 填充可用空间
            ) {
                // The 100dp bottom padding lets the last card and the footer scroll above anything
                // drawn over the bottom of the screen.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 100.dp, top = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Items are addressed by index into filteredApps. The key builder receives a
                    // lambda reading appId, and LazyColumn requires each key to be unique, so two
                    // apps with the same appId in the filtered list would break this list.
                    items(
                        filteredApps.size,
                        key = AppItemKey({ app -> app.appId }, filteredApps),
                        contentType = AppItemContentType(AppStoreNullContentType, filteredApps)
                    ) { index ->
                        AppStoreItem(index, filteredApps, navController)
                    }
                    // The footer is a separate item after all app rows, so it does not count
                    // toward the heading's number.
                    item {
                        AppStoreFooter()
                    }

                }
            }
        }

    }
}

@Composable
fun CategoryChips(
    categories: List<Category>,
    onCategoryClick: (String) -> Unit,
    enabled: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each chip passes its own id to onCategoryClick. What selecting an already selected chip
        // does is decided by the view model's selectCategory.
        categories.forEach { category ->
            CategoryChip(
                category = category,
                onClick = { 
                    if (enabled) {
                        // This guard repeats the clickable(enabled) check in CategoryChip, so a
                        // disabled row never reaches the view model even if a chip's clickable
                        // were enabled.
                        onCategoryClick(category.id)
                    }
                },
                enabled = enabled
            )
        }
    }
}

@Composable
fun CategoryChip(
    category: Category,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // Disabled chips are drawn at half opacity with secondary text. The background depends only on
    // isSelected, so a selected chip still shows its selected colour while greyed out.
    Surface(
        modifier = Modifier
            .clickable(enabled = enabled) { onClick() }
            .alpha(if (enabled) 1f else 0.5f),
        shape = RoundedCornerShape(8.dp),
        color = if (category.isSelected) AppStoreColors.categorySelectedBackground else AppStoreColors.categoryBackground
    ) {
        Text(
            text = category.name,
            color = if (enabled) AppStoreColors.textPrimary else AppStoreColors.textSecondary,
            fontSize = 14.sp,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}

@Composable
fun AppItem(
    app: DoomApp,
    onInstallClick: () -> Unit
) {
    // One card per app: icon on the left, text details in a weighted middle column, and the
    // install button on the right.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppStoreColors.surface)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // App Icon
            Image(
                painter = rememberAsyncImagePainter(app.iconUrl.convertToS3Url()),
                contentDescription = app.name,
                modifier = Modifier
                    .size(45.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
            
            Spacer(modifier = Modifier.width(16.dp))
            
            // App Info
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                // weight(1f) on this column lets long names and descriptions take the width left
                // after the fixed 45dp icon and 80dp button.
                Text(
                    text = app.name,
                    color = AppStoreColors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                
                Spacer(modifier = Modifier.height(4.dp))
                
                // Rating and Version Row
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The rating is shown with toString, so it appears exactly as the numeric
                    // value formats, with no rounding applied here.
                    IconText(app.rating.toString(), R.mipmap.doom_store_star, fontSize = 12.sp, iconSize = 12.dp)

                    Spacer(modifier = Modifier.width(2.dp))
                    
                    IconText(app.version, R.mipmap.doom_store_app, fontSize = 12.sp, iconSize = 12.dp)
                }
                
                Spacer(modifier = Modifier.height(8.dp))
                
                // Description
                ExpandableText(text = app.description, maxLines = 1)
            }
            
            Spacer(modifier = Modifier.width(16.dp))
            
            // Install Button with Label
            Box(
                modifier = Modifier.align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                Button(
                    onClick = onInstallClick,
                    modifier = Modifier
                        .width(80.dp)
                        .height(32.dp)
                        .border(1.dp, Color(0xFF6A87A6), RoundedCornerShape(8.dp)),
                    enabled = app.isInstalled != AppInstallStatus.Installed,
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AppStoreColors.accentGreen
                    ),
                    contentPadding = PaddingValues(horizontal = 1.dp, vertical = 0.dp)
                ) {
                    // The button's text comes from AppItemLabel, which receives the whole app so
                    // it can reflect its state.
                    AppItemLabel(app)
                }

                // Label - 直接叠加在按钮上
                Surface(
                    modifier = Modifier
                        .offset(x = 8.dp, y = (-2).dp)
                        .align(Alignment.TopEnd),
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFFFD700),
                    shadowElevation = 2.dp
                ) {
                    AppStoreBadge()
                }
            }
        }
    }
}
