/*
 * Holds one config-monitor record, registered with TaskRecord under the name config_monitor, with
 * timing, result, clock, device and app fields; os is fixed as Android.
 */
package app.monitor.config

import app.devicestats.TaskRecord

class ConfigMonitorEvent : TaskRecord("config_monitor") {
    var startTime: Long = 0
    var endTime: Long = 0
    var resultCode: Int = 0
    var durationMs: Long = 0
    var serverTime: Long = 0
    var localTime: Long = 0
    var deviceModel: String = "Unknown"
    val os: String = "Android"
    var appVersion: String = ""
    var sessionId: String = ""
    var appName: String = ""
    var country: String = ""
}
