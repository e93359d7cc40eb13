/*
 * Receives raw network events: availability, capabilities, link properties and blocked status.
 * Each event carries the affected network, which may be null.
 */
package app.network

import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo

interface NetworkListener {
    /**
     * NetworkObserver looks up the info from the network when networkInfo is null.
     */
    fun onNetworkAvailabilityChanged(
        network: android.net.Network?,
        networkInfo: NetworkInfo?,
        available: Boolean,
    )
    fun onCapabilitiesChanged(
        network: android.net.Network?,
        networkCapabilities: NetworkCapabilities?,
    )
    fun onLinkPropertiesChanged(
        network: android.net.Network?,
        linkProperties: LinkProperties?,
    )
    fun onBlockedStatusChanged(
        network: android.net.Network?,
        blocked: Boolean,
    )
}
