/*
 * Keeps one refreshing flag, starting false, in a private state flow exposed read-only;
 * setRefreshing is the only way to change it.
 */
package com.cytaza.app.page.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DoomViewModel : ViewModel() {
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    fun setRefreshing(refreshing: Boolean) {
        _isRefreshing.value = refreshing
    }
}
