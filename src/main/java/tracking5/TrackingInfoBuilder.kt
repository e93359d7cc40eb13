/*
 * Builds a fresh TrackingHeader on each call from the tracker's shared metadata, device details,
 * the current Wi-Fi state and fixed OS and SDK strings.
 */
package tracking5

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.utils.NetworkUtils

object TrackingInfoBuilder {

    fun createTrackingInfo(): TrackingHeader {
        // Read once, so every copied field comes from the same metadata object.
        val trackingMeta = ShopeeTracker.getInstance().trackingMeta
        return TrackingHeader().apply {
            this.cookies = trackingMeta.cookies
            this.locale = trackingMeta.locale
            this.appVersion = trackingMeta.app_version
            this.clientIp = trackingMeta.client_ip
            this.appId = trackingMeta.appId
            this.advertisingId = trackingMeta.advertising_id
            this.installChannel = trackingMeta.install_channel
            this.fingerPrint = trackingMeta.finger_print
            this.os = "android"
            this.osVersion = DeviceInfoManager.androidVersion
            this.brand = DeviceInfoManager.brand
            this.model = DeviceInfoManager.model
            this.sdkVersion = "4.0.9"
            // Checked when the header is built, so it reflects the network at creation time.
            this.wifi = NetworkUtils.isWiFiNetwork()
        }
    }

}
