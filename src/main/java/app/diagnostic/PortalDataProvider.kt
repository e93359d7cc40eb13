package app.diagnostic

import android.os.Build
import android.os.Looper
import app.pagejump.PageJumpInfo
import app.registry.ActivityTypeRegistry
import appcontext.AppContextProvider
import bm.DeviceUtils
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.common.ProcessInfoUtils
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.google.gson.Gson
import dalvorix.PageTrackerBootstrap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Fills the parts of a report (PortalInfo) from the running process.
 */
object PortalDataProvider {

    /**
     * Every live thread with its stack; the thread that hit [exception] (the caller's thread when
     * [isErrorThread]) is marked as the reporting one.
     */
    fun collectThreads(exception: Throwable?, isErrorThread: Boolean): List<PortalInfo.ThreadInfo> {
        val current = Thread.currentThread()
        return Thread.getAllStackTraces().map { (thread, stack) ->
            PortalInfo.ThreadInfo().apply {
                id = thread.id
                name = thread.name
                type = if (thread == Looper.getMainLooper()?.thread) "main" else "android"
                stacktrace = (if (thread == current && exception != null) exception.stackTrace else stack)
                    .map { PortalInfo.StacktraceElement("${it.className}.${it.methodName}", it.fileName, it.lineNumber, null, null, null, null, null, null) }
                errorReportingThread = isErrorThread && thread == current
            }
        }
    }

    /** The app's API key on the portal. */
    fun getApiKey(): String = ActivityTypeRegistry.apiKey()

    /** The version of the report's layout. */
    fun getPayloadVersion(): String = PAYLOAD_VERSION

    /** The screen the user is on. */
    fun getContext(): String = PageTrackerBootstrap.getTracker().pageName

    fun getPageInfo(): PageJumpInfo = PageJumpInfo()

    fun getSeverityReason(type: String, signalType: String?): PortalInfo.SeverityReason =
        PortalInfo.SeverityReason().apply {
            this.type = type
            signalType?.let { attributes.signalType = it }
        }

    /**
     * The error as one exception whose stack is [stackTraces]; the frames are marked as the app's
     * own only when the event carries its attributes.
     */
    fun getExceptions(stackTraces: Array<StackTraceElement>, attributed: Boolean): List<PortalInfo.ExceptionInfo> {
        val packageName = AppContextProvider.getContext()?.packageName
        return listOf(PortalInfo.ExceptionInfo().apply {
            errorClass = stackTraces.firstOrNull()?.let { "${it.className}.${it.methodName}" } ?: ""
            message = ""
            type = "android"
            stacktrace = stackTraces.map {
                val inProject = attributed && packageName != null && it.className.startsWith(packageName)
                PortalInfo.StacktraceElement("${it.className}.${it.methodName}", it.fileName, it.lineNumber, null, null, null, null, inProject, null)
            }
        })
    }

    /**
     * A handled (non-fatal) error report for [t]: one warning event of [eventType] carrying [extra]
     * and the critical issue id; threads and breadcrumbs, and the app-frame marks, only when the
     * event carries its attributes.
     */
    fun createPortalInfo(
        t: Throwable,
        eventType: PortalEventType,
        extra: Map<String, String>?,
        criticalNonFatalIssueId: String?,
        isAttributeSampled: Boolean,
    ): PortalInfo = PortalInfo().apply {
        apiKey = getApiKey()
        payloadVersion = getPayloadVersion()
        events = listOf(PortalInfo.Event2().apply {
            context = getContext()
            pageInfo = getPageInfo()
            this.eventType = eventType.eventTypeName
            severity = "warning"
            unhandled = false
            exceptions = getThrowableExceptions(t, isAttributeSampled)
            projectPackages = getProjectPackages()
            user = getUser()
            device = getDevice()
            if (isAttributeSampled) {
                threads = collectThreads(t, true)
                breadcrumbs = getBreadcrumbs()
            }
            session = getSession()
            commonInfo = getCommonInfo()
            eventUuid = getEventUuid()
            isMainThreadBlocked = isMainThreadBlocked()
            isSampled = if (isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
            criticalNonfatalIssueId = criticalNonFatalIssueId ?: ""
            this.extra = PortalInfo.Extra().apply { extra?.let { extraData.putAll(it) } }
        })
    }

    /** [t] and its causes, outermost first, each with its own stack. */
    private fun getThrowableExceptions(t: Throwable, attributed: Boolean): List<PortalInfo.ExceptionInfo> {
        val packageName = AppContextProvider.getContext()?.packageName
        val chain = generateSequence(t) { it.cause?.takeIf { cause -> cause !== it } }.take(10).toList()
        return chain.map { e ->
            PortalInfo.ExceptionInfo().apply {
                errorClass = e.javaClass.name
                message = e.message ?: ""
                type = "android"
                stacktrace = e.stackTrace.map {
                    val inProject = attributed && packageName != null && it.className.startsWith(packageName)
                    PortalInfo.StacktraceElement("${it.className}.${it.methodName}", it.fileName, it.lineNumber, null, null, null, null, inProject, null)
                }
            }
        }
    }

    fun getProjectPackages(): List<String> = listOfNotNull(AppContextProvider.getContext()?.packageName)

    fun getDevice(): PortalInfo.DeviceInfo = PortalInfo.DeviceInfo().apply {
        cpuAbi = arrayListOf(*Build.SUPPORTED_ABIS)
        id = ActivityTypeRegistry.getDeviceId()
        locale = Locale.getDefault().toString()
        manufacturer = Build.MANUFACTURER ?: ""
        model = Build.MODEL ?: ""
        osName = "android"
        osVersion = Build.VERSION.RELEASE ?: ""
        runtimeVersions.androidApiLevel = Build.VERSION.SDK_INT
        runtimeVersions.osBuild = Build.DISPLAY ?: ""
        freeDisk = DeviceUtils.getAvailableStorage()
        totalMemory = DeviceUtils.getTotalMemory()
        freeMemory = DeviceUtils.getAvailableMemory()
        timestamp = System.currentTimeMillis()
        time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date(timestamp))
    }

    /** 1 when the report is made on the main thread (which is then the blocked one), else 0. */
    fun isMainThreadBlocked(): Int = if (Looper.myLooper() == Looper.getMainLooper()) 1 else 0

    fun getUser(): PortalInfo.User = PortalInfo.User().apply { id = ActivityTypeRegistry.getUserId() }

    fun getThreads(): List<PortalInfo.ThreadInfo> = collectThreads(null, false)

    fun getEventUuid(): String = UUID.randomUUID().toString()

    /** The event id (first event's eventUuid) of a portal report's JSON; null when there is none or it can't be read. */
    fun parseMonitorEventId(portalJson: String): String? = try {
        Gson().fromJson(portalJson, PortalInfo::class.java)?.events?.firstOrNull()?.eventUuid
    } catch (e: Exception) {
        null
    }

    /** No breadcrumb recorder runs yet, so the trail is empty. */
    fun getBreadcrumbs(): List<PortalInfo.Breadcrumb> = emptyList()

    /** No log file is attached. */
    fun getLogCatFileBase64(): String? = null

    fun getCommonInfo(): CommonInfo = CommonInfo()

    fun getSession(): PortalInfo.Session = PortalInfo.Session().apply {
        id = ActivityTypeRegistry.getSessionId()
        startedAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date(SESSION_START))
    }

    fun getWebViewVersion(): String? = ProcessInfoUtils.getWebViewVersion()

    private const val PAYLOAD_VERSION = "4.0"

    /** The session is the SDK's run in this process. */
    private val SESSION_START = System.currentTimeMillis()
}
