package app.device

import android.os.Build

/**
 * Platform features the monitors check before using them.
 */
object FeatureSwitch {
    /**
     * Looper.getQueue() is public from API 23.
     */
    fun isLooperQueueAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * NetworkCapabilities.getTransportInfo() (the Wi-Fi info of a network) exists from API 29.
     */
    fun isEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Link properties and capabilities arrive through network callbacks from API 24; only then are
     * they reset on a network change, to be filled again by the callbacks.
     */
    val isResetEnabled: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
