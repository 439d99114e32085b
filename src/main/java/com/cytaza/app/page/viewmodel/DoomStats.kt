/*
 * Holds a cloned-app count and a status string, defaulting to zero and Active.
 */
package com.cytaza.app.page.viewmodel

data class DoomStats(
    val clonedApps: Int = 0,
    val doomStatus: String = "Active"
)
