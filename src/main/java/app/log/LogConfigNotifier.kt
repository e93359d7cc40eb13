/*
 * Broadcasts log-config events to each registered listener in list order; the copy-on-write list
 * lets listeners be added or removed while a broadcast is running.
 */
package app.log

import apm.logupload.LogConfigItem
import java.util.concurrent.CopyOnWriteArrayList

object LogConfigNotifier {
    val listeners = CopyOnWriteArrayList<LogConfigListener>()

    fun notifyConfigs(logConfigs: Array<LogConfigItem>) {
        listeners.forEach { it.onLogConfigsUpdated(logConfigs) }
    }

    fun notifyFail() {
        listeners.forEach { it.onFail() }
    }

    fun notifySuccess() {
        listeners.forEach { it.onSuccess() }

    }
}
