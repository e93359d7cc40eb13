/*
 * Tracks the device's current Wi-Fi connection and turns it into a compact signal summary. Once
 * register has added the listener to NetStateHub, capability changes whose transport info is a
 * WifiInfo are cached in a volatile field. The getters use that cache and query WifiManager only
 * while it is still empty. getWifiSignal maps RSSI onto a level through a clamped linear scale and
 * bundles it with the link speed. Both registration and cache updates are gated by FeatureSwitch.
 */
package wifi

import android.content.Context
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import sdk.ApmSdk
import com.dalveren.apm.base.log.ApmLog
import app.device.FeatureSwitch
import app.network.NetStateHub
import app.network.NetworkListener

object WifiInfoCollector {

    /**
     * WIFI 信息类
     */
    class WifiSignal(
            val rssi: Int,
            val level: Int,
            val speedMbps: Int
    ) {
        /**
         * Mixes all three fields with multiplier 31, so equal signals as defined by equals always
         * share a hash code.
         */
        override fun hashCode(): Int {
            return (rssi * 31 + level) * 31 + speedMbps
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is WifiSignal) {
                return rssi == other.rssi && level == other.level && speedMbps == other.speedMbps
            }
            return false
        }

        override fun toString(): String {
            return "WifiInfo(rssi=$rssi, level=$level, speedMbps=$speedMbps)"
        }
    }

    /**
     * The listener callback writes this field and the getters read it, possibly on different
     * threads; volatile makes the latest write visible. Nothing in this object sets it back to
     * null.
     */
    @Volatile
    private var lastWifiInfo: WifiInfo? = null

    /**
     * Only capability changes update state; the other three notifications are ignored.
     */
    val callback = object : NetworkListener {
        override fun onCapabilitiesChanged(
                network: Network?,
                networkCapabilities: NetworkCapabilities?
        ) {
            networkCapabilities?.let { updateWifiInfo(it) }
        }

        override fun onNetworkAvailabilityChanged(
                network: Network?,
                networkInfo: NetworkInfo?,
                isAvailable: Boolean
        ) {

        }

        override fun onLinkPropertiesChanged(network: Network?, linkProperties: LinkProperties?) {

        }

        override fun onBlockedStatusChanged(network: Network?, blocked: Boolean) {

        }
    }

    /**
     * Obtain WIFI information
     * @return WIFI information
     */
    fun getWifiSignal(): WifiSignal? {
        // Falls back to a live WifiManager query only while nothing is cached. Returns null when
        // neither source gives info.
        val info = if (lastWifiInfo == null) getWifiInfo() else lastWifiInfo
        return info?.let {
            val rssi = info.rssi
            val signal = calculateLevel(rssi)
            WifiSignal(rssi, signal, info.linkSpeed)
        }
    }

    /**
     * Obtain WIFI information
     * @return WIFI information
     */
    fun getCurrentWifiInfo(): WifiInfo? {
        return if (lastWifiInfo == null) {
            getWifiInfo()
        } else {
            lastWifiInfo
        }
    }

    private fun getWifiInfo(): WifiInfo? {
        return try {
            // Any exception from the system service lookup is logged and becomes null. A failed
            // cast to WifiManager also gives null.
            val wm = ApmSdk.getApplication().applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wm?.connectionInfo
        } catch (e: Exception) {
            ApmLog.warn("WifiInfoCollector", "getWifiInfo error.")
            null
        }
    }

    fun register() {
        // When the switch is off, nothing is registered, so the cache stays empty and every getter
        // call queries WifiManager.
        if (FeatureSwitch.isEnabled()) {
            NetStateHub.addListener(callback)
        }
    }

    /**
     * change wifi info
     * @param networkCapabilities the network capabilities
     */

    private fun updateWifiInfo(networkCapabilities: NetworkCapabilities) {
        // The switch is checked again on each update. Capabilities whose transport info is not a
        // WifiInfo leave the cache unchanged.
        if (FeatureSwitch.isEnabled()) {
            val transportInfo = networkCapabilities.transportInfo
            if (transportInfo is WifiInfo) {
                lastWifiInfo = transportInfo
            }
        }
    }

    /**
     * 根据 RSSI 值计算信号等级
     */
    private fun calculateLevel(rssi: Int, numLevels: Int = 5): Int {
        // Clamps to 0 at or below -100 dBm and to the top level at or above -55 dBm, scaling
        // linearly in between and truncating. With the default five levels, rssi -70 gives 30 * 4
        // / 45 = 2.67, which becomes level 2.
        return when {
            rssi <= -100 -> 0
            rssi >= -55 -> numLevels - 1
            else -> {
                ((rssi - -100).toFloat() * (numLevels - 1) / (-55 - -100)).toInt()
            }
        }
    }
}
