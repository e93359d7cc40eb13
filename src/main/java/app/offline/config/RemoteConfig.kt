/*
 * Remotely fetched switches and lists. StillDetector.start() reads isOfflineEnabled() through
 * ConfigHolder.firebaseConfig.
 */
package app.offline.config

import app.accelerator.RequestConfig

interface RemoteConfig {
    fun fetch()
    fun isDebugMode(): Boolean
    fun isOfflineEnabled(): Boolean
    fun isReportEnabled(): Boolean
    fun getPageList(): List<RequestConfig>
    fun isPageAvailable(pageKey: String): Boolean
    fun getBlockList(): Long
    fun getAllowList(): Long
    fun isAutoUpdate(): Boolean
}
