/*
 * Passes the system's default-network callback on to the registered listeners. observe() registers
 * at most one callback, and each callback event goes to every listener present at that moment.
 * Listeners may be added before or after observe(); a listener added later receives only the
 * events that follow. If the context has no ConnectivityManager, observing stays false, so a later
 * call can try again.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import app.netinfo.IdProvider
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Registers one default-network callback with the system and passes its events on to every
 * listener.
 */
object NetStateHub {
    /**
     * Copy-on-write, so the callbacks can iterate without a lock while listeners are added from
     * other threads.
     */
    private val listeners = CopyOnWriteArraySet<NetworkListener>()

    @Volatile
    private var observing = false

    fun addListener(listener: NetworkListener) {
        listeners.add(listener)
    }

    /**
     * Synchronized together with the flag, so concurrent calls cannot register two callbacks.
     */
    @Synchronized
    fun observe(context: Context) {
        if (observing) {
            return
        }
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // info is null when the lookup fails, so listeners get a nullable info.
                val info = IdProvider.getNetworkInfo(context, network)
                listeners.forEach { it.onNetworkAvailabilityChanged(network, info, true) }
            }

            override fun onLost(network: Network) {
                val info = IdProvider.getNetworkInfo(context, network)
                listeners.forEach { it.onNetworkAvailabilityChanged(network, info, false) }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                listeners.forEach { it.onCapabilitiesChanged(network, networkCapabilities) }
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                listeners.forEach { it.onLinkPropertiesChanged(network, linkProperties) }
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                listeners.forEach { it.onBlockedStatusChanged(network, blocked) }
            }
        })
        // Set only after registration returns; if registerDefaultNetworkCallback throws, the flag
        // stays false.
        observing = true
    }
}
