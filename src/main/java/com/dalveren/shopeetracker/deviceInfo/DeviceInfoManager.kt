/*
 * Provides device identity values: brand, model and Android release read lazily from Build, plus a
 * fingerprint string. The fingerprint is looked up first in an in-memory field, then in a private
 * SharedPreferences file, and is generated only when both are empty. A generated value is written
 * back so later processes reuse it, while setFingerPrint changes only the in-memory copy.
 */
package com.dalveren.shopeetracker.deviceInfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.utils.Logger

object DeviceInfoManager {

  private const val nameSharedPreferences = "ShopeeTracker_DeviceInfoManager"
  private const val fingerPrintSharedPreferences = "ShopeeTracker_fingerPrint"

  val brand by lazy { Build.BRAND }

  val model by lazy { Build.MODEL }

  val androidVersion by lazy { Build.VERSION.RELEASE }

  /**
   * Empty means not yet resolved, and getFingerPrint treats an empty value as a miss at both cache
   * levels.
   */
  private var fingerPrint = ""

  /**
   * Needs ShopeeTracker to hold a context before the first fingerprint lookup, since that is when
   * this is first read.
   */
  private val sp by lazy {
    ShopeeTracker.getInstance().context
      .getSharedPreferences(
        nameSharedPreferences,
        Context.MODE_PRIVATE
      )
  }

  // Joins device id, android id and serial with "_", skipping the empty parts.
  @SuppressLint("MissingPermission")
  private fun generateFingerprint(): String {
    var resultFingerPrint = ""
    // Any exception from the telephony lookup is logged and leaves the result empty, so the
    // android id and serial can still form the fingerprint.
    try {
      val tm =
        ShopeeTracker.getInstance().context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
      resultFingerPrint = tm?.deviceId ?: ""
    } catch (e: Exception) {
      Logger.error(e)
    }
    val ai = Settings.Secure.getString(
      ShopeeTracker.getInstance().context.contentResolver,
      Settings.Secure.ANDROID_ID
    )
    if (ai.isNotEmpty()) resultFingerPrint = if (resultFingerPrint.isEmpty()) {
      ai
    } else {
      "${resultFingerPrint}_${ai}"
    }
    // From API 26 the serial comes from Build.getSerial(), which can throw, and a failure yields
    // an empty part. Example: device id "", android id "a1" and serial "s9" give "a1_s9".
    val serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        Build.getSerial()
      } catch (e: Exception) {
        Logger.error(e)
        ""
      }
    } else {
      Build.SERIAL
    }
    if (serial.isNotEmpty()) {
      resultFingerPrint =
        if (resultFingerPrint.isEmpty()) {
          serial
        } else {
          "${resultFingerPrint}_$serial"
        }
    }
    return resultFingerPrint
  }

  /**
   * If generation produces an empty string, it is still stored. Because an empty cache counts as a
   * miss, the next call regenerates it.
   */
  fun getFingerPrint(): String {
    if (fingerPrint.isNotEmpty()) return fingerPrint
    val cache = sp.getString(fingerPrintSharedPreferences, "") ?: ""
    if (cache.isNotEmpty()) {
      fingerPrint = cache
      return cache
    }
    fingerPrint = generateFingerprint()
    sp.edit().putString(fingerPrintSharedPreferences, fingerPrint).apply()
    return fingerPrint
  }

  /**
   * The stored preference keeps its old value, so a new process gets the stored or generated
   * fingerprint again.
   */
  fun setFingerPrint(fingerPrint: String) {
    this.fingerPrint = fingerPrint
  }

}
