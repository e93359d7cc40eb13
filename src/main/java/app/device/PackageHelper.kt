package app.device

import android.content.Context
import android.content.pm.PackageInfo
import sdk.ApmSdk

/**
 * The app's own package info, or null when the package manager can't give it.
 */
class PackageHelper(private val context: Context = ApmSdk.getContext()) {
    fun getPackageInfo(): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}
