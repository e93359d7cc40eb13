/*
 * Callbacks for log-config outcomes: success, failure, or an updated config array.
 */
package app.log

import apm.logupload.LogConfigItem

interface LogConfigListener {
    fun onSuccess()
    fun onFail()
    fun onLogConfigsUpdated(logConfigs: Array<LogConfigItem>)
}
