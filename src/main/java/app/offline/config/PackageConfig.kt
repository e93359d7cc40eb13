/*
 * Package settings and install hook supplied by the host, stored in ConfigHolder.config.
 */
package app.offline.config

import android.content.Context

interface PackageConfig {
    val isEnabled: Boolean
    fun getUpdateInterval(): Int
    fun getBundleVersion(bundleName: String): Int
    fun getVersionName(): String?
    fun getVersionCode(): Int
    fun getChannel(): String?
    fun install(context: Context, path: String)
}
