package deviceinfo

import android.content.Context
import android.telephony.TelephonyManager
import app.device.DeviceInfo
import java.util.TimeZone

/**
 * Device facts that may change during a session: root state, carrier name and time zone.
 */
class MiddleFrequencyInfo(private val context: Context) {
    val isRooted: Boolean
        get() = DeviceInfo.rooted

    val carrierProviderName: String
        get() = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    val timeZone: String
        get() = TimeZone.getDefault().id
}
