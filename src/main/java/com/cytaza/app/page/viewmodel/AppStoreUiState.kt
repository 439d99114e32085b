/*
 * Immutable snapshot holding the search query, category list and loading flag.
 */
package com.cytaza.app.page.viewmodel

data class AppStoreUiState(
    val searchQuery: String = "",
    val categories: List<Category> = emptyList(),
    val isLoading: Boolean = false
)
