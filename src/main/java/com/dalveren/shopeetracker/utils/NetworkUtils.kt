/*
 * Classifies the active network by its transport for event reports. It also offers a shortcut that
 * says whether that network is Wi-Fi once the tracker is initialized.
 */
package com.dalveren.shopeetracker.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dalveren.shopeetracker.ShopeeTracker

/**
 * The device's current connection as the events report it.
 */
object NetworkUtils {

    /**
     * "wifi", "cellular", "other" or "none".
     */
    @JvmStatic
    fun getNetWorkStatus(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return "none"
        // No active network, or no capabilities for it, reports "none".
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            // Wi-Fi is tested first, so a network with both transports reports "wifi".
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }

    /**
     * Returns false until the tracker is initialized, whatever the connection.
     */
    @JvmStatic
    fun isWiFiNetwork(): Boolean =
        ShopeeTracker.isInitialized() && getNetWorkStatus(ShopeeTracker.getInstance().context) == "wifi"
}
