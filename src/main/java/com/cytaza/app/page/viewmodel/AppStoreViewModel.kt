/*
 * Holds the store screen state in a StateFlow and loads a fixed category list on the IO
 * dispatcher. Query, selection and reset calls each replace the whole state with a modified copy.
 * Search text and category selection clear each other, so only one of them is active at a time.
 */
package com.cytaza.app.page.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AppStoreViewModel : ViewModel() {

    /**
     * Only this class writes the state; uiState exposes it read-only, and observers see each full
     * replacement.
     */
    private val _uiState = MutableStateFlow(AppStoreUiState())
    val uiState: StateFlow<AppStoreUiState> = _uiState.asStateFlow()

    fun loadInitialData() {
        viewModelScope.launch(Dispatchers.IO) {
            val categories = getCategories()
            // The new state is built from defaults, so a query or selection set before this
            // coroutine finishes is overwritten, and isLoading stays false.
            _uiState.value = AppStoreUiState(
                categories = categories,
            )
        }
    }

    /**
     * None of the six entries starts selected, including "all", whose explicit false matches the
     * default.
     */
    private fun getCategories(): List<Category> {
        return listOf(
            Category("all", "All", false),
            Category("social", "Social"),
            Category("entertainment", "Entertainment"),
            Category("games", "Games"),
            Category("finance", "Finance"),
            Category("other", "Other")
        )
    }

    private fun getExtendedCategories(): List<Category> {
        return listOf(
            Category("all", "All", false),
            Category("social", "Social"),
            Category("ecommerce", "E-commerce"),
            Category("entertainment", "Entertainment"),
            Category("tools", "Tools"),
            Category("education", "Education"),
            Category("games", "Games"),
            Category("productivity", "Productivity"),
            Category("lifestyle", "Lifestyle"),
            Category("news", "News"),
            Category("finance", "Finance"),
            Category("health", "Health"),
            Category("travel", "Travel"),
            Category("photography", "Photography"),
            Category("music", "Music"),
            Category("video", "Video"),
            Category("sports", "Sports"),
            Category("food", "Food"),
            Category("shopping", "Shopping"),
            Category("reading", "Reading"),
            Category("other", "Other")
        )
    }

    fun updateSearchQuery(query: String) {
        // A non-empty query deselects every category. For example, typing "a" while Games is
        // selected leaves all six unselected. An empty query keeps the selections as they are.
        val filteredCategories = if (query.isNotEmpty()) {
            _uiState.value.categories.map { it.copy(isSelected = false) }
        } else {
            _uiState.value.categories
        }

        _uiState.value = _uiState.value.copy(
            searchQuery = query,
            categories = filteredCategories

        )
    }


    fun selectCategory(categoryId: String) {
        // Choosing "all" deselects every entry. Any other id selects only the entries with that
        // id, and an unknown id leaves none selected.
        val updatedCategories = _uiState.value.categories.map { category ->
            if (categoryId == "all") {
                category.copy(isSelected = false)
            } else {
                category.copy(isSelected = category.id == categoryId)
            }

        }


        // Picking a category always clears the search text.
        _uiState.value = _uiState.value.copy(

            categories = updatedCategories,
            searchQuery = ""
        )
    }

    /**
     * Gives the same state as selectCategory("all"): nothing selected and an empty query, with the
     * category list kept.
     */
    fun resetFilters() {
        val resetCategories = _uiState.value.categories.map { it.copy(isSelected = false) }

        _uiState.value = _uiState.value.copy(
            searchQuery = "",
            categories = resetCategories
        )
    }
}
