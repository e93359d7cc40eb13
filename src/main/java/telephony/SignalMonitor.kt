/*
 * Tracks the device's cellular signal strength. startListening registers a listener for signal
 * changes only when a SIM is present, and each callback updates level and asuLevel, which start at
 * -1.
 */
package telephony

import android.content.Context
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import app.device.PermissionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sdk.ApmSdk
import util.LazyFactory

class SignalMonitor {

    private val listener by LazyFactory.create { SignalStrengthListener() }

    private val canReadPhoneState: Boolean get() = PermissionChecker.isGranted("android.permission.READ_PHONE_STATE")

    /**
     * Fetched again on every access, and null when the service is not a TelephonyManager.
     */
    private val telephonyManager: TelephonyManager? get() = ApmSdk.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    val hasSim: Boolean
        get() {
            val manager = telephonyManager ?: return false
            // Any state other than unknown or absent counts as having a SIM, so a PIN-locked SIM
            // counts.
            return manager.simState !in listOf(TelephonyManager.SIM_STATE_UNKNOWN, TelephonyManager.SIM_STATE_ABSENT)
        }

    var level = -1

    var asuLevel = -1

    fun startListening() {
        if (hasSim) {
            // Registration runs on the main thread, at once if the caller is already there.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                telephonyManager?.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
            }
        }
    }

    inner class SignalStrengthListener : PhoneStateListener() {
        @Suppress("DEPRECATION", "NewApi", "InlinedApi")
        override fun onSignalStrengthsChanged(signalStrengthArg: SignalStrength) {
            super.onSignalStrengthsChanged(signalStrengthArg)
            // Without permission, the previous values are kept.
            if (!canReadPhoneState) return

            // Below M, level stays at its last value, -1 at first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                level = signalStrengthArg.level
            }

            asuLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later this uses the first reported cell's ASU level, or 0 when none is
                // reported; older versions use the GSM strength.
                signalStrengthArg.cellSignalStrengths.firstOrNull()?.asuLevel ?: 0
            } else {
                signalStrengthArg.gsmSignalStrength
            }
        }
    }
}
