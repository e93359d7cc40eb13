package delivery

import com.dalveren.luban.common.constant.NetStatusType

/**
 * Told when the device's connectivity changes, so pending reports can go out.
 */
interface PortalListener {
    fun onNetworkChanged(hasConnection: Boolean, networkState: NetStatusType)
}
