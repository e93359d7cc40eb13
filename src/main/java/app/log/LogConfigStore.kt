/*
 * Process-wide mutable holder for log upload settings, disabled and empty until assigned.
 */
package app.log

import apm.logupload.LogConfigItem

object LogConfigStore {
    var enabled: Boolean = false
    var keyVersion: String = ""
    var secretKey: String = ""
    var logConfigs: Array<LogConfigItem> = emptyArray()
}
