/*
 * Reads each fact again on every call, through the context held by AppContextProvider. Before a
 * context is set, the readers that need it give 0 for screen and memory values, "" for the carrier
 * name and null for the carrier code and location. Each method that catches its own errors returns
 * a fixed value when one occurs.
 */
package bm

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import appcontext.AppContextProvider
import java.io.File
import java.util.Locale
import java.util.TimeZone

/**
 * The device facts a report's common info carries, read from the system on each call. Sizes:
 * memory in KB, storage in MB.
 */
object DeviceUtils {

    /**
     * The divisor from bytes to MB: 64 GiB of storage gives 65536.
     */
    private const val MB = 1024L * 1024L

    private fun context(): Context? = AppContextProvider.getContext()

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getDeviceType(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    private fun telephony(): TelephonyManager? =
        context()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun getCarrierProviderName(): String = try {
        telephony()?.networkOperatorName ?: ""
    } catch (e: Throwable) {
        ""
    }

    /**
     * Unlike the carrier name, the carrier code is null, not "", when there is no manager or an
     * error occurs.
     */
    fun getCarrierProviderCode(): String? = try {
        telephony()?.networkOperator
    } catch (e: Throwable) {
        null
    }

    fun getTotalStorageSize(): Long = try {
        // The integer division drops any remainder below 1 MB, and -1 means the figure could not
        // be read.
        StatFs(Environment.getDataDirectory().path).totalBytes / MB
    } catch (e: Throwable) {
        -1
    }

    fun getAvailableStorage(): Long = try {
        StatFs(Environment.getDataDirectory().path).availableBytes / MB
    } catch (e: Throwable) {
        -1
    }

    fun getScreenWidth(): Int = context()?.resources?.displayMetrics?.widthPixels ?: 0

    fun getScreenHeight(): Int = context()?.resources?.displayMetrics?.heightPixels ?: 0

    fun getScreenDensity(): Double = (context()?.resources?.displayMetrics?.density ?: 0f).toDouble()

    fun getTimeZone(): String = TimeZone.getDefault().id

    fun getRegion(): String = Locale.getDefault().country

    private fun memoryInfo(): ActivityManager.MemoryInfo? {
        val am = context()?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
    }

    /**
     * Bytes are divided by 1024 to give KB: 4 GiB gives 4194304.
     */
    fun getTotalMemory(): Long = (memoryInfo()?.totalMem ?: 0L) / 1024

    fun getAvailableMemory(): Long = (memoryInfo()?.availMem ?: 0L) / 1024

    /** The last known position, when the app holds the location permission; else null. */
    @SuppressLint("MissingPermission")
    private fun lastLocation() = try {
        val lm = context()?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Only the network provider is asked. The result is null when it has no fix, and an
        // exception such as a refused permission is caught and gives null.
        lm?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: Throwable) {
        null
    }

    /**
     * Each getter asks for the location again, so the latitude and the longitude can come from
     * different fixes.
     */
    fun getLatitude(): Double? = lastLocation()?.latitude

    fun getLongitude(): Double? = lastLocation()?.longitude

    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    /** Screen brightness from 0 to 1; -1 when it can't be read. */
    fun getBrightness(): Double = try {
        // The setting is divided by 255 to give a value from 0 to 1: a setting of 128 gives about
        // 0.502.
        Settings.System.getInt(context()?.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0
    } catch (e: Throwable) {
        -1.0
    }

    /**
     * This only checks whether an su file exists at one of these four fixed paths.
     */
    fun isRoot(): Boolean = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su")
        .any { File(it).exists() }

    @Suppress("DEPRECATION")
    fun getLocalWifiIp(): String = try {
        val wifi = context()?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ip = wifi?.connectionInfo?.ipAddress ?: 0
        if (ip == 0) "" else String.format(
            Locale.US, "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff, ip shr 16 and 0xff, ip shr 24 and 0xff
        )
    } catch (e: Throwable) {
        ""
    }
}
