/*
 * Scanning messages plus discovered LocalAppBean entries; a new state starts out scanning, with an
 * empty list.
 */
package com.cytaza.app.page.viewmodel

import com.cytaza.fvbox.bean.LocalAppBean

data class CloneUiState(
    val isScanning: Boolean = true,
    val scanningText: String = "Scanning Device...",
    val scanningSubText: String = "Discovering installed social applications",
    val apps: List<LocalAppBean> = emptyList(),
)
