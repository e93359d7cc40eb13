/*
 * Reads network facts from the platform's system services: the NetworkInfo of a given network or
 * of the active one, the mobile generation of a telephony subtype, and the SIM operator. Both
 * NetworkInfo lookups catch any exception and return null, so callers such as NetStateHub's
 * callback must accept a missing info.
 */
package app.netinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.dalveren.apm.solmevan.status.NetType
import sdk.ApmSdk

/**
 * Network facts from the system services: network infos, the mobile generation of a subtype and
 * the SIM operator.
 */
object IdProvider {
    /**
     * The safe cast returns null when the service is absent, and the callers' ?. chains carry that
     * null through.
     */
    private fun connectivity(context: Context): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun getNetworkInfo(context: Context, network: Network): NetworkInfo? =
        try {
            connectivity(context)?.getNetworkInfo(network)
        } catch (e: Exception) {
            null
        }

    /**
     * Takes its context from ApmSdk rather than from the caller.
     */
    fun getActiveNetworkInfo(): NetworkInfo? =
        try {
            connectivity(ApmSdk.getContext())?.activeNetworkInfo
        } catch (e: Exception) {
            null
        }

    /**
     * Groups the TelephonyManager subtype constants by generation; for example NETWORK_TYPE_LTE
     * gives M_4G, and any value not listed, such as NETWORK_TYPE_UNKNOWN, gives UNKNOWN.
     */
    fun getNetType(subtype: Int): NetType = when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetType.M_2G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetType.M_3G
        // IWLAN is counted as 4G here.
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetType.M_4G
        TelephonyManager.NETWORK_TYPE_NR -> NetType.M_5G
        else -> NetType.UNKNOWN
    }

    /**
     * The SIM operator (MCC+MNC), or null when there is none.
     */
    fun getId(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator?.takeIf { it.isNotEmpty() }
}
