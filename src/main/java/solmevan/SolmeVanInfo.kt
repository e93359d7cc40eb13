package solmevan

import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.facebook.network.connectionclass.ConnectionQuality
import com.dalveren.apm.solmevan.status.NetType
import wifi.WifiInfoCollector

/**
 * @param speedQuality 网速质量
 * @param netSpeed 网速
 * @param netType 网络类型
 * @param netInfo [NetworkInfo]
 * @param capabilities [NetworkCapabilities]
 * @param linkProperties [LinkProperties]
 * @param blocked 是否被拦截
 * @param signalLevel 信号级别
 * @param signalStrength 信号值
 * @param wifiInfo Wi-Fi 信号信息
 */
data class SolmeVanInfo(
    val speedQuality: ConnectionQuality,
    val netSpeed: Double,
    val netType: NetType,
    val netInfo: NetworkInfo?,
    val capabilities: NetworkCapabilities?,
    val linkProperties: LinkProperties?,
    val blocked: Boolean,
    val signalLevel: Int,
    val signalStrength: Int,
    val wifiInfo: WifiInfoCollector.WifiSignal?
)
