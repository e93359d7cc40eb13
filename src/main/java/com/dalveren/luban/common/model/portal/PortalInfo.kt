/*
 * Gson-mapped model of an error-report payload. A PortalInfo root holds a payload version, a
 * notifier, an apiKey and a list of Event2 reports, and each Event2 nests exception, thread,
 * breadcrumb, app, device, session and user data. Every property carries @SerializedName, so the
 * JSON keys stay fixed even where the Kotlin name differs, as logCatFileBase64 does for
 * "logCatFileInBase64". The classes are plain mutable holders with no-arg construction, so either
 * Gson or caller code can create them and then fill in properties. The only behaviour is
 * StacktraceElement's text formatting.
 */
package com.dalveren.luban.common.model.portal

import com.google.gson.annotations.SerializedName
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import app.pagejump.PageJumpInfo

/**
 * Root object. Nullable properties left at null are dropped by Gson's default config, while
 * non-null defaults are always written.
 */
class PortalInfo {
    @SerializedName("payloadVersion")
    var payloadVersion: String? = null

    /**
     * Notifier declares no properties, so this default serializes as an empty object, {}.
     */
    @SerializedName("notifier")
    var notifier: Notifier = Notifier()

    /**
     * Left null, the "events" key is absent from default Gson output rather than written as an
     * empty array.
     */
    @SerializedName("events")
    var events: List<Event2>? = null

    class Notifier

    /**
     * Per-event extra data, reached through Event2.extra.
     */
    class Extra {
        @SerializedName("activityInfo")
        var activityInfo: ActivityInfo? = null

        @SerializedName("dreCommonData")
        var dreCommonData: DreInfo? = null

        /**
         * The initializer calls ProcessInfoUtils.getWebViewVersion() on every Extra construction.
         * Gson uses the no-arg constructor here, so the call also runs on deserialization before
         * any JSON value overwrites the result.
         */
        @SerializedName("webViewVersion")
        var webViewVersion: String? = ProcessInfoUtils.getWebViewVersion() // 获取chrome version

        /**
         * Starts as an empty mutable map so callers can put entries without a null check. When
         * empty it serializes as {}.
         */
        @SerializedName("extraData")
        var extraData: MutableMap<String, String> = mutableMapOf()
    }

    /**
     * Unlike the other classes, this one uses snake_case JSON keys.
     */
    class DreInfo {
        @SerializedName("dre_bundle_version")
        var dreBundleVersion: String = ""

        @SerializedName("dre_bundle_name")
        var dreBundleName: String = ""

        @SerializedName("dre_engine_version")
        var dreEngineVersion: String = ""
    }

    class ActivityInfo {
        /**
         * Defaults of -1 and "" are serialized as-is, so a reader sees those values rather than a
         * missing key when nothing was set.
         */
        @SerializedName("activityNum")
        var activityNum: Int = -1

        @SerializedName("activityList")
        var activityList: String = ""
    }

    /**
     * One reported event. Most fields are nullable and are omitted when unset; the Int and String
     * fields at the end always appear.
     */
    class Event2 {
        @SerializedName("context")
        var context: String? = null

        @SerializedName("logCatFileInBase64")
        var logCatFileBase64: String? = null

        @SerializedName("pageInfo")
        var pageInfo: PageJumpInfo? = null

        @SerializedName("eventType")
        var eventType: String? = null

        @SerializedName("severity")
        var severity: String? = null

        @SerializedName("severityReason")
        var severityReason: SeverityReason? = null

        @SerializedName("unhandled")
        var unhandled: Boolean? = null

        @SerializedName("exceptions")
        var exceptions: List<ExceptionInfo>? = null

        @SerializedName("projectPackages")
        var projectPackages: List<String>? = null

        @SerializedName("user")
        var user: User? = null

        @SerializedName("metaData")
        var metaData: MetaData? = null

        @SerializedName("app")
        var app: AppInfo? = null

        @SerializedName("device")
        var device: DeviceInfo? = null

        @SerializedName("breadcrumbs")
        var breadcrumbs: List<Breadcrumb>? = null

        @SerializedName("threads")
        var threads: List<ThreadInfo>? = null

        @SerializedName("session")
        var session: Session? = null

        @SerializedName("commonInfo")
        var commonInfo: CommonInfo? = null

        @SerializedName("eventUuid")
        var eventUuid: String? = null

        @SerializedName("extra")
        var extra: Extra? = null

        /**
         * 是否在调用的进程中
         */
        @SerializedName("fromMyPid")
        var fromMyPid: Boolean = false

        /**
         * These three flags are Ints rather than Booleans, so the JSON carries numbers, with 0
         * written by default.
         */
        @SerializedName("isMainThreadBlocked")
        var isMainThreadBlocked: Int = 0

        @SerializedName("processErrorStateInfo")
        var processErrorStateInfo: Int = 0

        @SerializedName("isSampled")
        var isSampled: Int = 0

        /**
         * An empty string is written as "" instead of being omitted.
         */
        @SerializedName("abortMessage")
        var abortMessage: String = ""

        @SerializedName("criticalNonfatalIssueId")
        var criticalNonfatalIssueId: String = ""
    }

    class SeverityReason {
        @SerializedName("unhandledOverridden")
        var unhandledOverridden: Boolean = false

        @SerializedName("type")
        var type: String = ""

        @SerializedName("attributes")
        var attributes: Attributes = Attributes()
    }

    class Attributes {
        @SerializedName("signalType")
        var signalType: String = ""
    }

    class ExceptionInfo {
        @SerializedName("errorClass")
        var errorClass: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("stacktrace")
        var stacktrace: List<StacktraceElement>? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        /**
         * On deserialization into Map<String, Any>, Gson turns JSON numbers into Double by
         * default, so {"count":3} reads back with the value 3.0.
         */
        @SerializedName("data")
        var data: Map<String, Any>? = null

        @SerializedName("rn")
        var rn: Map<String, Any>? = null

        //error内容保持为json string
        @SerializedName("rnData")
        var rnData: String? = null

        /**
         * Kept as a raw string, like rnData, rather than parsed into a structure.
         */
        @SerializedName("dreJSErrorData")
        var dreJSErrorData: String? = null
    }

    class StacktraceElement(
        method: String?,
        file: String?,
        lineNumber: Int?,
        frameAddress: Long?,
        symbolAddress: Long?,
        loadAddress: Long?,
        type: String?,
        inProject: Boolean?,
        buildId: String?
    ) {
        /**
         * Delegates with every value null, which gives Gson and callers an empty element to fill
         * in later.
         */
        constructor() : this(null, null, null, null, null, null, null, null, null)

        @SerializedName("method")
        var method: String? = method

        @SerializedName("file")
        var file: String? = file

        @SerializedName("lineNumber")
        var lineNumber: Int? = lineNumber

        @SerializedName("frameAddress")
        var frameAddress: Long? = frameAddress

        @SerializedName("symbolAddress")
        var symbolAddress: Long? = symbolAddress

        @SerializedName("loadAddress")
        var loadAddress: Long? = loadAddress

        @SerializedName("type")
        var type: String? = type

        @SerializedName("inProject")
        var inProject: Boolean? = inProject

        @SerializedName("buildId")
        var buildId: String? = buildId

        /**
         * Builds "file:lineNumber|method" plus a newline. Null values print as "null". For
         * example, file=Main.kt, lineNumber=42 and method=run give "Main.kt:42|run\n", and an
         * empty element gives "null:null|null\n".
         */
        fun toPrintString(): String {
            val sBuilder = StringBuilder()
            sBuilder.append(file).append(":").append(lineNumber).append("|").append(method).append("\n")
            return sBuilder.toString()
        }

        /**
         * Lists all nine properties in constructor order. Unlike toPrintString, it includes the
         * address fields.
         */
        override fun toString(): String {
            return "StacktraceElement(method=$method, file=$file, lineNumber=$lineNumber, " +
                "frameAddress=$frameAddress, symbolAddress=$symbolAddress, loadAddress=$loadAddress, " +
                "type=$type, inProject=$inProject, buildId=$buildId)"
        }
    }

    /**
     * All three fields default to "" and are always serialized.
     */
    class User {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("email")
        var email: String = ""
    }

    /**
     * Groups app and device metadata. Both are nullable and omitted when unset.
     */
    class MetaData {
        @SerializedName("app")
        var app: AppMetaData? = null

        @SerializedName("device")
        var device: DeviceMetaData? = null
    }

    class AppMetaData {
        @SerializedName("memoryUsage")
        var memoryUsage: Long? = null

        @SerializedName("activeScreen")
        var activeScreen: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("lowMemory")
        var lowMemory: Boolean? = null

        @SerializedName("backgroundWorkRestricted")
        var backgroundWorkRestricted: Boolean? = null
    }

    class DeviceMetaData {
        @SerializedName("locationStatus")
        var locationStatus: String? = null

        @SerializedName("emulator")
        var emulator: Boolean? = null

        @SerializedName("networkAccess")
        var networkAccess: String? = null

        @SerializedName("charging")
        var charging: Boolean? = null

        /**
         * screenDensity and dpi are Doubles, so fractional values keep their precision.
         */
        @SerializedName("screenDensity")
        var screenDensity: Double? = null

        @SerializedName("dpi")
        var dpi: Double? = null

        @SerializedName("screenResolution")
        var screenResolution: String? = null

        @SerializedName("brand")
        var brand: String? = null

        @SerializedName("batteryLevel")
        var batteryLevel: Double? = null
    }

    /**
     * App state for one event. Numeric fields default to -1, strings to "".
     */
    class AppInfo {
        @SerializedName("inForeground")
        var inForeground: Boolean = false

        @SerializedName("isLaunching")
        var isLaunching: Boolean = false

        @SerializedName("binaryArch")
        var binaryArch: String = ""

        @SerializedName("id")
        var id: String = ""

        @SerializedName("buildUUID")
        var buildUuid: String = ""

        @SerializedName("releaseStage")
        var releaseStage: String = ""

        @SerializedName("type")
        var type: String = ""

        @SerializedName("version")
        var version: String = ""

        @SerializedName("versionCode")
        var versionCode: Int = -1

        /**
         * Both durations default to -1 and are written like that unless a caller sets them.
         */
        @SerializedName("duration")
        var duration: Long = -1

        @SerializedName("durationInForeground")
        var durationInForeground: Long = -1

        /**
         * Defaults to "SG", so every AppInfo carries that region unless a caller overwrites it.
         */
        @SerializedName("region")
        var region: String = "SG"
    }

    class DeviceInfo {
        @SerializedName("jailbroken")
        var jailbroken: Boolean = false

        /**
         * Starts as an empty list and serializes as [] when nothing is added.
         */
        @SerializedName("cpuAbi")
        var cpuAbi: ArrayList<String> = arrayListOf()

        @SerializedName("id")
        var id: String = ""

        @SerializedName("locale")
        var locale: String = ""

        @SerializedName("manufacturer")
        var manufacturer: String = ""

        @SerializedName("model")
        var model: String = ""

        @SerializedName("osName")
        var osName: String = ""

        @SerializedName("osVersion")
        var osVersion: String = ""

        /**
         * Defaults to a RuntimeVersions holding -1 and "", so the nested object is always present.
         */
        @SerializedName("runtimeVersions")
        var runtimeVersions: RuntimeVersions = RuntimeVersions()

        @SerializedName("freeDisk")
        var freeDisk: Long = -1

        @SerializedName("totalMemory")
        var totalMemory: Long = -1

        @SerializedName("freeMemory")
        var freeMemory: Long = -1

        @SerializedName("orientation")
        var orientation: String = ""

        /**
         * time is a String and timestamp a Long. Nothing here derives one from the other, so
         * callers set them separately.
         */
        @SerializedName("time")
        var time: String = ""

        @SerializedName("timestamp")
        var timestamp: Long = -1
    }

    class RuntimeVersions {
        @SerializedName("androidApiLevel")
        var androidApiLevel: Int = -1

        @SerializedName("osBuild")
        var osBuild: String = ""
    }

    /**
     * Here timestamp is a nullable String, unlike DeviceInfo.timestamp, which is a Long.
     */
    class Breadcrumb {
        @SerializedName("timestamp")
        var timestamp: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("metaData")
        var metaData: BreadcrumbMetaData? = null
    }

    class BreadcrumbMetaData {
        @SerializedName("previous")
        var previous: String? = null

        @SerializedName("hasBundle")
        var hasBundle: Boolean? = null
    }

    /**
     * Reuses StacktraceElement, so thread frames and exception frames share one JSON shape.
     */
    class ThreadInfo {
        @SerializedName("id")
        var id: Long? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("stacktrace")
        var stacktrace: List<StacktraceElement>? = null

        @SerializedName("errorReportingThread")
        var errorReportingThread: Boolean? = null
    }

    class Session {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("startedAt")
        var startedAt: String? = null

        @SerializedName("events")
        var events: SessionEvents? = null
    }

    /**
     * Nullable counts; when left null the keys are omitted rather than written as 0.
     */
    class SessionEvents {
        @SerializedName("handled")
        var handled: Int? = null

        @SerializedName("unhandled")
        var unhandled: Int? = null
    }

    /**
     * Declared after the nested classes but still a root property; it is omitted when null.
     */
    @SerializedName("apiKey")
    var apiKey: String? = null
}
