/*
 * Holds app-wide loading state as StateFlows for observers; show sets the text before raising the
 * flag, and hide only lowers the flag.
 */
package com.cytaza.global

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object LoadingManager {
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    val _loadingText = MutableStateFlow<String>("Loading...")
    val loadingText: StateFlow<String> = _loadingText.asStateFlow()

    /**
     * With no argument the text becomes empty, not the initial "Loading...".
     */
    fun show(text: String = "") {
        _loadingText.value = text
        _isLoading.value = true
    }

    fun hide() {
        _isLoading.value = false
    }
}
