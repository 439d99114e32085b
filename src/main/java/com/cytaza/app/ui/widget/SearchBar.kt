/*
 * Draws the single-line search field used to filter apps; it holds no text of its own.
 */
package com.cytaza.app.ui.widget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The store's search field; every change goes to onQueryChange. */
@Composable
fun SearchBar(query: String, onQueryChange: (String) -> Unit) {
    // The field shows query and forwards every edit to onQueryChange, so typing has no visible
    // effect unless the caller stores the new text and passes it back. The container keeps the
    // same dark colour whether focused or not; only the border turns green on focus.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Search apps", color = Color(0xFF828E99)) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, tint = Color(0xFF828E99)) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color(0xFF182129),
            unfocusedContainerColor = Color(0xFF182129),
            focusedBorderColor = Color(0xFF18BF82),
            unfocusedBorderColor = Color(0xFF212A33)
        )
    )
}
