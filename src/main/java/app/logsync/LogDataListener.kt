/*
 * Callback that receives one tracking event, which may be null.
 */
package app.logsync

import app.tracker2.BaseEvent2

interface LogDataListener {
    fun onLogData(data: BaseEvent2?)
}
