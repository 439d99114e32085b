/*
 * Draws the app's bottom navigation bar from a fixed list of tabs and reports taps by index. The
 * caller keeps track of which tab is selected.
 */
package com.cytaza.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The order of this list sets the index sent to onTabSelected, so reordering the tabs changes what
 * each index means to callers.
 */
private val tabs = listOf(
    "Home" to Icons.Default.Home,
    "Store" to Icons.Default.Store,
    "Clone" to Icons.Default.ContentCopy,
    "Me" to Icons.Default.Person
)

/** The four main tabs: Home, Store, Clone and Me (index 0 to 3). */
@Composable
fun CustomBottomNavigationBar(selectedIndex: Int, onTabSelected: (Int) -> Unit) {
    // Same colour value as AppColor.mainBackground.
    NavigationBar(containerColor = Color(0xFF182129)) {
        // An item is selected only when its index equals selectedIndex, so a value outside 0 to 3
        // highlights none. Tapping the tab that is already selected still calls onTabSelected.
        tabs.forEachIndexed { index, (label, icon) ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { onTabSelected(index) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Color(0xFF18BF82),
                    selectedTextColor = Color(0xFF18BF82),
                    indicatorColor = Color(0xFF212A33),
                    unselectedIconColor = Color(0xFF828E99),
                    unselectedTextColor = Color(0xFF828E99)
                )
            )
        }
    }
}
