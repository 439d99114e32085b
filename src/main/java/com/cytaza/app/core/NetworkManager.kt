/*
 * Exposes connectivity as two StateFlows, whether internet is available and the kind of transport,
 * for callers to collect. Both flows are seeded from the active network when the object is
 * constructed. After that, a callback registered in init updates them as networks appear,
 * disappear or change. The owner must call cleanup when finished so that the callback stops being
 * invoked.
 */
package com.cytaza.app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 网络状态管理器，提供网络连接状态监听
 */
class NetworkManager(private val context: Context) {

    /**
     * Must be declared before the flows, because their initializers call methods that read it, and
     * Kotlin runs property initializers in declaration order.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The starting value reflects the active network at construction, so collectors get a
     * meaningful state before any callback fires.
     */
    private val _isConnected = MutableStateFlow(isNetworkAvailable())
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    private val _networkType = MutableStateFlow(currentNetworkType())
    val networkType: StateFlow<NetworkType> = _networkType.asStateFlow()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Any network that matches the internet request counts as connected, even if it is not
            // the active default network.
            _isConnected.value = true
            _networkType.value = currentNetworkType()
        }

        override fun onLost(network: Network) {
            // Losing one network does not mean losing all of them, so the state is recomputed from
            // whatever network is still active.
            _isConnected.value = isNetworkAvailable()
            _networkType.value = currentNetworkType()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // A change such as switching transport can alter the type without changing whether the
            // device is connected, so only the type is refreshed here.
            _networkType.value = currentNetworkType()
        }
    }

    /**
     * Runs after all property initializers, so networkCallback already exists when it is
     * registered.
     */
    init {
        registerNetworkCallback()
    }

    private fun registerNetworkCallback() {
        // Limits callbacks to networks that declare internet capability.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    private fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // A network can be active without internet capability, and in that case this returns
        // false.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun currentNetworkType(): NetworkType {
        val network = connectivityManager.activeNetwork ?: return NetworkType.NONE
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return NetworkType.NONE

        // The order of checks decides precedence: a network that reports both Wi-Fi and cellular
        // is classed as WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Call once, when finished; unregistering a callback that is not registered throws
     * IllegalArgumentException.
     */
    fun cleanup() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
