package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device id that the APM SDK puts into its params when the host gives none: the device's
 * ANDROID_ID, or "unknown" when the system has none.
 */
object DeviceInfoProvider {
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
}
