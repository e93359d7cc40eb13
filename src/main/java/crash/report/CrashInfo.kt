/*
 * Holds one crash as a TaskRecord reported under the "crash" task. It is filled field by field
 * after construction. Every field starts at an empty, zero, false or null default, so an unset
 * field still carries a value when the record is turned into JSON.
 */
package crash.report

import app.devicestats.TaskRecord
import extrainfo.ExtraInfo
import reportmeta.ReportCallback

/** Record reported under the "crash" task. */
internal class CrashInfo : TaskRecord("crash") {

    var uuid: String = ""

    var timestamp: Long = 0L

    var isUserActive: Boolean = false

    var level: Int = 0

    var stackTrace: String = ""

    /**
     * Each record gets its own ExtraInfo instance, so changes made through one record do not reach
     * another.
     */
    var extraInfo: ExtraInfo = ExtraInfo()

    var logPath: String = ""

    var uuid4LogGet: String = ""

    var sessionId: String = ""

    var deviceId: String = ""

    var userId: String = ""

    var appVersion: String = ""

    var osVersion: String = ""

    var processId: Int = 0

    var processName: String = ""

    var url: String = ""

    var errorMessage: String = ""

    var stackContent: String = ""

    var isNative: Boolean = false

    var packageName: String = ""

    var deviceModel: String = ""

    var isForeground: Boolean = false

    var isAnr: Boolean = false

    var sequence: Int = 0

    var isSystemApp: Boolean = false

    var batteryStatus: Int = 0

    var networkStatus: Int = 0

    var cpuUsage: Int = 0

    var memUsed: Long = 0L

    var memMax: Long = 0L

    var time: Long = 0L

    var version: Int = 0

    var duration: Long = 0L

    var crashFrequency: Int = 0

    var crashCount: Int = 0

    var type: Int = 0

    var isBackground: Boolean = false

    var stopTimeDelta: Long = 0

    /**
     * The type is String, taken from the empty-string default.
     */
    var buildId = ""

    var retries: Int = 0

    var freeStorage: Long = 0L

    var totalStorage: Long = 0L

    var freeMemory: Long = 0L

    var totalMemory: Long = 0L

    var threadCount: Int = 0

    var crashTime: Long = 0L

    var batteryLevel: Int = 0

    var foregroundCount: Int = 0

    var isDataOpen: Boolean = false

    /**
     * This and reason are the only nullable data fields, and they stay null unless a caller sets
     * them.
     */
    var extra: Any? = null

    var reason: String? = null

    var screenWidth: Int = 0

    var screenHeight: Int = 0

    var screenDpi: Int = 0

    var orientation: Int = 0

    var fdCount: Int = 0

    var pssMemory: Int = 0

    var memoryLevel: Int = 0

    var stackTraceHash: String = ""

    var isUploaded: Boolean = false

    var message: String = ""

    var retryCount: Int = 0

    var isRooted: Boolean = false

    var isEmulator: Boolean = false

    var isLowMemory: Boolean = false

    var storageLevel: Int = 0

    var networkType: Int = 0

    var networkSpeed: Int = 0

    var cpuFreq: Int = 0

    var pidCount: Int = 0

    var startMemory: Long = 0L

    var lastUpdate: Long = 0L

    var endMemory: Long = 0L

    var uptime: Long = 0L

    var startTime: Long = 0L

    var endTime: Long = 0L

    /** The folder of this crash's files, deleted once the report is delivered. */
    var tag: String = ""

    /**
     * This callback is null by default and is not serialized data in the same sense as the fields
     * above; it is set only when a caller attaches one.
     */
    var reportConfig: ReportCallback? = null
}
