/*
 * Carries the connection type plus an optional Bluetooth address and name for connecting to a
 * device; both Bluetooth fields default to empty strings.
 */
package app.params

import markers.IntListThree

/**
 * 连接设备参数
 *
 **/
data class ConnectParam @JvmOverloads constructor(

        @IntListThree
        val connectType: Int,

        val bluetoothAddress: String = "",

        val bluetoothName: String = ""
) {
    override fun toString(): String {
        return "ConnectParam(connectType=$connectType, bluetoothAddress=$bluetoothAddress, bluetoothName=$bluetoothName)"
    }
}
