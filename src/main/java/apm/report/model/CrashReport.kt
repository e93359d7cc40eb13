/*
 * Copies a crash record of type CrashInfo_ out of the bundle into a tree of Gson-annotated objects
 * whose key names follow the JSON sample below. fillReport reads reportInfo.data and returns at
 * once when it is not a CrashInfo_. Otherwise it writes scalar values into info and its nested
 * AppMemoryInfo and SysMemoryInfo, parses String entries of extraInfo into ThreadInfo objects,
 * sets the page name and event timestamp, and hands info over as this.data. The outer tracingId
 * and info are transient, so Gson leaves them out when it serializes the report object itself, and
 * the crash fields reach the output only through data.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import reportmeta.ReportBundle
import app.common.safelyMap
import app.gson.GsonHolder
import crash.report.CrashInfo as CrashInfo_
import crash.report.ThreadInfo

/**
 * {
 *     "tracing_id":"",
 *     "crash_id":"",
 *     "crash_type":"",
 *     "stack_trace_hash":"",
 *     "stack_trace_name":"",
 *     "stack_trace_message":"",
 *     "java_stack_trace":"",
 *     "native_stack_trace":"",
 *     "thread_traces": [],
 *     "process_name":"",
 *     "thread_name":"",
 *     "logcat":"",
 *     "last_activity":"",
 *     "app_in_foreground":true,
 *     "extra_info":"",
 *     "max_fd":100,
 *     "fd_leak":false,
 *     "abort_message":"",
 *     "battery": 80,
 *     "cpu_abi":"",
 *     "rom":"",
 *     "events_logcat":"",
 *     "launch_mode": 1,
 *     "first_launch_mode": 1,
 *     "is_main_process": true,
 *     "is_root": false,
 *     "launch_time": 1634640000000,
 *     "is_oom_exception": false,
 *     "is_oom": false,
 *     "app_memory_info": {
 *          "dalvik_pss": 0,
 *          "dalvik_private_dirty": 0,
 *          "dalvik_shared_dirty": 0,
 *          "native_pss": 0,
 *          "native_private_dirty": 0,
 *          "native_shared_dirty": 0,
 *          "other_pss": 0,
 *          "other_private_dirty": 0,
 *          "other_shared_dirty": 0,
 *          "graphics": 0,
 *          "total_pss": 0,
 *          "total_private_dirty": 0,
 *          "total_shared_dirty": 0,
 *          "total_private_clean": 0,
 *          "total_shared_clean": 0,
 *          "native_heap_size": 0,
 *          "native_heap_alloc_Size": 0,
 *          "native_heap_free_size": 0,
 *          "app_max_memory": 0,
 *          "app_free_memory":  0,
 *          "app_total_memory": 0,
 *          "memory_class": 0,
 *          "large_memory_class": 0,
 *     },
 *     "sys_memory_info": {
 *          "sys_avail_memory": 0,
 *          "is_low_memory": false,
 *          "sys_threshold": 0,
 *          "sys_total_memory": 0,
 *     },
 *     "looper_running_info": ""
 * }
 */
class CrashReport(reportInfo: ReportBundle): ReportBase(reportInfo) {

    /**
     * Payload for one crash. A single instance lives in info for the whole life of the report, and
     * fillReport overwrites its fields in place rather than building a new object.
     */
    inner class CrashInfo {
        @SerializedName("launch_time")
        var launchTime: Long = 0

        @SerializedName("is_oom_exception")
        var oomException: Boolean = false

        @SerializedName("is_oom")
        var oom: Boolean = false

        @SerializedName("app_in_foreground")
        var appInForeground: Boolean = false

        @SerializedName("fd_leak")
        var fdLeak: Boolean = false

        @SerializedName("is_main_process")
        var mainProcess: Boolean = false

        @SerializedName("is_root")
        var root: Boolean = false

        @SerializedName("tracing_id")
        var tracingId: String = ""

        @SerializedName("crash_id")
        var crashId: String = ""

        @SerializedName("crash_type")
        var crashType: String = ""

        @SerializedName("stack_trace_hash")
        var stackTraceHash: String = ""

        @SerializedName("stack_trace_name")
        var stackTraceName: String = ""

        @SerializedName("stack_trace_message")
        var stackTraceMessage: String = ""

        @SerializedName("java_stack_trace")
        var javaStackTrace: String = ""

        @SerializedName("native_stack_trace")
        var nativeStackTrace: String = ""

        /**
         * Starts empty and is only ever appended to by fillReport, so a crash whose extraInfo has
         * no usable String entries is reported with an empty thread_traces array.
         */
        @SerializedName("thread_traces")
        var threadTraces: ArrayList<ThreadInfo> = ArrayList()

        @SerializedName("process_name")
        var processName: String = ""

        @SerializedName("thread_name")
        var threadName: String = ""
        @SerializedName("logcat")
        var logcat: String = ""
        @SerializedName("last_activity")
        var lastActivity: String = ""

        @SerializedName("extra_info")
        var extraInfo: String = ""

        /**
         * This -1 default, like those of battery, launchMode and firstLaunchMode, differs from the
         * 0, false and empty defaults elsewhere; fillReport overwrites all of them once its input
         * passes the CrashInfo_ check.
         */
        @SerializedName("max_fd")
        var maxFd = -1

        @SerializedName("abort_message")
        var abortMessage: String = ""

        @SerializedName("battery")
        var battery = -1

        @SerializedName("cpu_abi")
        var cpuAbi: String = ""

        @SerializedName("rom")
        var rom: String = ""

        @SerializedName("events_logcat")
        var eventsLogcat: String = ""

        @SerializedName("launch_mode")
        var launchMode = -1

        @SerializedName("first_launch_mode")
        var firstLaunchMode = -1

        @SerializedName("app_memory_info")
        var appMemoryInfo: AppMemoryInfo = AppMemoryInfo()

        @SerializedName("sys_memory_info")
        var sysMemoryInfo: SysMemoryInfo = SysMemoryInfo()

        /**
         * Typed Any?, so Gson writes whatever runtime value fillReport stores: a String becomes a
         * JSON string, another object is serialized by its own fields, and under Gson's default
         * settings a null is left out of the output.
         */
        @SerializedName("looper_running_info")
        var looperRunningInfo: Any? = ""
    }

    /**
     * Per-process memory block nested under app_memory_info. The Int and Long types here must
     * match the values fillReport assigns, since Kotlin does not widen Int to Long on assignment.
     */
    inner class AppMemoryInfo {
        @SerializedName("dalvik_pss")
        var dalvikPss: Int = 0

        @SerializedName("dalvik_private_dirty")
        var dalvikPrivateDirty: Int = 0

        @SerializedName("dalvik_shared_dirty")
        var dalvikSharedDirty: Int = 0

        @SerializedName("native_pss")
        var nativePss: Int = 0

        @SerializedName("native_private_dirty")
        var nativePrivateDirty: Int = 0

        @SerializedName("native_shared_dirty")
        var nativeSharedDirty: Int = 0

        @SerializedName("other_pss")
        var otherPss: Int = 0

        @SerializedName("other_private_dirty")
        var otherPrivateDirty: Int = 0

        @SerializedName("other_shared_dirty")
        var otherSharedDirty: Int = 0

        @SerializedName("graphics")
        var graphics: Int = 0

        @SerializedName("total_pss")
        var totalPss: Int = 0

        @SerializedName("total_private_dirty")
        var totalPrivateDirty: Int = 0

        @SerializedName("total_shared_dirty")
        var totalSharedDirty: Int = 0

        @SerializedName("total_private_clean")
        var totalPrivateClean: Int = 0

        @SerializedName("total_shared_clean")
        var totalSharedClean: Int = 0

        @SerializedName("native_heap_size")
        var nativeHeapSize: Long = 0

        /**
         * The key spells Size with a capital S, as in the sample above. Gson writes the name
         * exactly as given, so changing its case changes the JSON key that consumers see.
         */
        @SerializedName("native_heap_alloc_Size")
        var nativeHeapAllocSize: Long = 0

        @SerializedName("native_heap_free_size")
        var nativeHeapFreeSize: Long = 0

        @SerializedName("app_max_memory")
        var appMaxMemory: Long = 0

        @SerializedName("app_free_memory")
        var appFreeMemory: Long = 0


        @SerializedName("app_total_memory")
        var appTotalMemory: Long = 0

        @SerializedName("memory_class")
        var memoryClass: Int = 0

        @SerializedName("large_memory_class")
        var largeMemoryClass: Int = 0
    }

    /**
     * System-wide memory block nested under sys_memory_info, filled from four values of the crash
     * record near the end of fillReport.
     */
    inner class SysMemoryInfo {
        @SerializedName("sys_avail_memory")
        var sysAvailMemory: Long = 0

        @SerializedName("is_low_memory")
        var isLowMemory: Boolean = false

        @SerializedName("sys_threshold")
        var sysThreshold: Long = 0

        @SerializedName("sys_total_memory")
        var sysTotalMemory: Long = 0
    }

    @Transient
    var tracingId: String = ""
    /**
     * Also transient: this same object is published through this.data at the end of fillReport,
     * which is how its fields reach the output.
     */
    @Transient
    var info: CrashInfo = CrashInfo()

    /**
     * Must run after reportInfo.data holds the crash record. When it holds anything else, the
     * method returns without touching info, the page name, eventTimestamp or data.
     */
    override fun fillReport() {
        val data = reportInfo.data

        // The is-check also smart-casts data, so every read below is typed against CrashInfo_.
        if (data !is CrashInfo_) return

        this.tracingId = data.url
        info.crashId = data.sessionId
        info.crashType = data.userId
        info.stackTraceHash = data.stackTraceHash
        info.stackTraceName = data.osVersion
        info.stackTraceMessage = data.packageName
        info.javaStackTrace = data.errorMessage
        info.nativeStackTrace = data.processName
        // Walks extraInfo by index. An empty list leaves threadTraces as it was, and entries that
        // are not Strings are skipped silently.
        val len = data.extraInfo.size
        for (i in 0 until len) {
            val item = data.extraInfo[i]
            if (item is String) {
                // Each String entry is parsed as JSON for one ThreadInfo inside safelyMap, and a
                // null result is not added, so traces keep extraInfo order minus the entries that
                // yield null. Because the list on info is reused, a second fillReport call on the
                // same instance appends the traces again.
                val threadInfo =
                    safelyMap(item) {
                        GsonHolder.defaultGson.fromJson<ThreadInfo>(it, object : TypeToken<ThreadInfo>() {}.type)
                    }
                if (threadInfo != null) {
                    info.threadTraces.add(threadInfo)
                }
            }
        }
        // A null process becomes an empty string, matching the field's non-null default.
        info.processName = data.process ?: ""
        info.threadName = data.deviceId
        info.logcat = data.stackTrace
        info.eventsLogcat = data.logPath
        info.lastActivity = data.deviceModel
        info.appInForeground = data.isUploaded
        info.maxFd = data.orientation
        info.fdLeak = data.isAnr
        info.abortMessage = data.message
        info.battery = data.retryCount
        info.cpuAbi = data.buildId
        info.rom = data.uuid
        info.launchMode = data.processId
        info.firstLaunchMode = data.retries
        info.mainProcess = data.isSystemApp
        info.root = data.isRooted
        info.launchTime = data.timestamp
        info.oomException = data.isEmulator
        info.oom = data.isLowMemory
        info.appMemoryInfo.dalvikPss = data.batteryLevel
        info.appMemoryInfo.dalvikPrivateDirty = data.memoryLevel
        info.appMemoryInfo.dalvikSharedDirty = data.storageLevel
        info.appMemoryInfo.nativePss = data.cpuUsage
        info.appMemoryInfo.nativePrivateDirty = data.networkType
        info.appMemoryInfo.nativeSharedDirty = data.batteryStatus
        info.appMemoryInfo.otherPss = data.screenHeight
        info.appMemoryInfo.otherPrivateDirty = data.screenWidth
        info.appMemoryInfo.otherSharedDirty = data.screenDpi
        info.appMemoryInfo.graphics = data.networkSpeed
        info.appMemoryInfo.totalPss = data.fdCount
        info.appMemoryInfo.totalPrivateDirty = data.threadCount
        info.appMemoryInfo.totalSharedDirty = data.pssMemory
        info.appMemoryInfo.totalPrivateClean = data.cpuFreq
        info.appMemoryInfo.totalSharedClean = data.pidCount
        info.appMemoryInfo.nativeHeapSize = data.totalMemory
        info.appMemoryInfo.nativeHeapAllocSize = data.freeMemory
        info.appMemoryInfo.nativeHeapFreeSize = data.freeStorage
        info.appMemoryInfo.appMaxMemory = data.startMemory
        info.appMemoryInfo.appFreeMemory = data.lastUpdate
        info.appMemoryInfo.appTotalMemory = data.endMemory
        info.appMemoryInfo.memoryClass = data.level
        info.appMemoryInfo.largeMemoryClass = data.sequence
        info.sysMemoryInfo.sysAvailMemory = data.uptime
        info.sysMemoryInfo.isLowMemory = data.isNative
        info.sysMemoryInfo.sysThreshold = data.startTime
        info.sysMemoryInfo.sysTotalMemory = data.endTime
        info.looperRunningInfo = data.extra
        // Page name is data.reason, or "Unknown" when it is null.
        val name = data.reason
        setPageName(name ?: "Unknown")
        // The page name and eventTimestamp are set on the report itself rather than in info.
        eventTimestamp = data.duration
        // Assigned last, so data points at info only after every field above has been written.
        this.data = info
    }
}
