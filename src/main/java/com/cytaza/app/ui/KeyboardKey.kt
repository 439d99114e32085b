package com.cytaza.app.ui

/**
 * Being a data class, keys with equal texts and flag compare equal.
 */
data class KeyboardKey(
    val mainText: String, // e.g., "1" or "Q"
    val subText: String? = null, // e.g., "ABC" or "+"
    val isSpecial: Boolean = false
)
