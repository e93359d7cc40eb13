/*
 * Maps a NetworkInfo to NetType. Disconnected gives NONE, mobile defers to IdProvider using the
 * subtype, Wi-Fi gives WIFI, and any other transport gives UNKNOWN.
 */
package net.obmebex

import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkInfo
import com.dalveren.apm.solmevan.status.NetType
import app.netinfo.IdProvider

fun NetworkInfo.netTypeOf(): NetType {
    if (!isConnected) {
        return NetType.NONE
    }
    return when (type) {
        TYPE_MOBILE -> IdProvider.getNetType(subtype)
        TYPE_WIFI -> NetType.WIFI
        else -> NetType.UNKNOWN
    }
}
