/*
 * One app entry: identity, integer icon, version, size and cloning flags.
 */
package com.cytaza.app.page.viewmodel

data class CloneAppInfo(
    val id: String,
    val name: String,
    val icon: Int,
    val version: String,
    val size: String,
    val isCloned: Boolean = false,
    val isCloning: Boolean = false
)
