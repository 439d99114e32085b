/*
 * The outcome of installing pkg: whether it succeeded, plus msg.
 */
package com.cytaza.fvbox.bean

data class BoxInstallBean(
    val pkg: String,
    val success: Boolean,
    val msg: String
)
