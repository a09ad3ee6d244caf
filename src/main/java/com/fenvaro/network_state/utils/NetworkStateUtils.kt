/*
 * Reports whether the active network has internet capability. A missing connectivity service or no
 * active network gives false, and @JvmStatic lets Java call it as a static method.
 */
package com.fenvaro.network_state.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkStateUtils {

    /**
     * Whether the active network can reach the internet.
     */
    @JvmStatic
    fun hasNetworkCapability(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
