/*
 * Connection kinds; NONE means no active network or no capabilities.
 */
package com.cytaza.app.core

enum class NetworkType {
    NONE, WIFI, MOBILE, ETHERNET, UNKNOWN
}
