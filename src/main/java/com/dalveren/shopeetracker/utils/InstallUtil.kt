/*
 * Sends one "action_install" event per app version, on launch. handleInstallEventOnLaunch compares
 * the versionName stored in private shared preferences with the current one; if they differ, it
 * reports the event through the UBT tracker and then stores the current version. The shared
 * preferences, package manager and context are taken lazily from the tracker singleton's context,
 * so that singleton must be set up before first use.
 */
package com.dalveren.shopeetracker.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory

object InstallUtil {
    private val name = "TRACKER_CONFIG"
    private val installVersionKey = "latest_install_version"

    private val sp: SharedPreferences by lazy {
        ShopeeTracker.getInstance().context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }


    private val packageManager: PackageManager by lazy {
        ShopeeTracker.getInstance().context.packageManager
    }

    private val instance: Context by lazy {
        ShopeeTracker.getInstance().context
    }

    private fun checkIsFirstInstall(): Boolean {

        var result = true
        try {
            val pi = packageManager.getPackageInfo(instance.packageName, 0)
            // Equal timestamps mean the app was never updated. If the lookup throws, result stays
            // true, so the event counts as a fresh install.
            result = pi.firstInstallTime == pi.lastUpdateTime
        } catch (e: Exception) {
            Logger.error(e)
        }
        return result
    }

    private fun getCurrentVersion(): String {
        var version = ""
        try {
            val pi = packageManager.getPackageInfo(instance.packageName, 0)
            // A null versionName or a failed lookup gives "", which matches the empty default read
            // before anything is stored, so no event is sent then.
            version = pi.versionName ?: ""
        } catch (e: Exception) {
            Logger.error(e)
        }
        return version.toString()
    }

    private fun getPackageName(): String {
        var packageName = ""
        try {
            val pi = packageManager.getPackageInfo(instance.packageName, 0)
            packageName = pi.packageName
        } catch (e: Exception) {
            Logger.error(e)
        }
        return packageName
    }

    fun handleInstallEventOnLaunch() {
        val currentVersion = getCurrentVersion()
        val sharedPreferencesValue = getSharedPreferencesInstallVersionValue()
        // A stored value equal to the current version means this version's event was already
        // reported.
        if (sharedPreferencesValue == currentVersion) return

        val viewId = getPackageName()
        val is_upgrade = !checkIsFirstInstall()
        val afId = ShopeeTracker.getInstance().configInstance?.appsflyerId ?: ""

        TrackerFactory.ubtTracker.reportEvent(
            "action_install",
            "",
            "",
            "",
            mapOf("is_upgrade" to is_upgrade, "bundleIdentifier" to viewId , "appsflyer_id" to afId)
        )
        // The version is stored only after reportEvent returns, so an exception there leaves it
        // unrecorded and a later launch tries again.
        alreadySendInstallEvent()

    }

    private fun alreadySendInstallEvent() {
        sp.edit().putString(installVersionKey, getCurrentVersion()).apply()
    }

    private fun getSharedPreferencesInstallVersionValue(): String {
        return sp.getString(installVersionKey, "") ?: ""
    }

}
