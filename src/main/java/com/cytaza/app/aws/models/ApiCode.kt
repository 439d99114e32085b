/*
 * Pairs a success flag with a payload, covariant in its type.
 */
package com.cytaza.app.aws.models

data class ApiCode<out T>(
    val success: Boolean,
    val data: T
)
