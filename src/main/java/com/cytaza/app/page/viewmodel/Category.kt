/*
 * A category identified by id, with a display name, unselected by default.
 */
package com.cytaza.app.page.viewmodel

data class Category(
    val id: String,
    val name: String,
    val isSelected: Boolean = false
)
