/*
 * Wraps a required DataGlobal payload with a success flag and optional error and message texts.
 */
package com.cytaza.app.aws

data class GlobalResponse(
    val success: Boolean,
    val data: DataGlobal,
    val error: String? = null,
    val message: String? = null
)
