/*
 * Shows the global loading indicator, waits one second off the main thread, then publishes the
 * local app list from BoxRepository into a read-only state flow for observers.
 */
package com.cytaza.app.page.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytaza.app.fvbox.BoxRepository
import com.cytaza.global.LoadingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CloneViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(CloneUiState())
    val uiState = _uiState.asStateFlow()

    fun startScanning() {
        LoadingManager.show()
        viewModelScope.launch(Dispatchers.IO) {
            Thread.sleep(1000)
            launch(Dispatchers.Main) {
                // copy keeps the other CloneUiState fields while clearing the scanning flag.
                _uiState.value = _uiState.value.copy(isScanning = false, apps = BoxRepository.currentLocalAppList())
            }
            LoadingManager.hide()
        }
    }


}
