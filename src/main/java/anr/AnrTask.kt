/*
 * Installs a native ANR monitor and turns each ANR it reports into report files on disk. `run`
 * copies the config into shared `AnrCommon` fields and starts a background write of a stub portal
 * JSON. It then loads the native library and installs the monitor, either on the calling thread or
 * on a dedicated handler thread. When `reportNativeAnr` is called, it records the native log and
 * signal paths in companion fields, builds a `PortalInfo` into the shared companion `portalInfo`,
 * and passes it to `handleAnrData`. `handleAnrData` holds the module file lock while
 * `writeAnrFiles` fills a per-event directory, writes and then rewrites an attribute JSON, and
 * waits for the process error state; the result is reported after the lock is released. Because
 * the paths and `portalInfo` live in the companion object, they must be set by `reportNativeAnr`
 * before any build or write step reads them.
 */
package anr

import android.app.ActivityManager
import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import appcontext.LuBanContext
import app.bytehook.ByteHookMgr
import app.filecache.strategy.FileCacheStrategies
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.common.utils.stacktrace.TraceParseUtils
import com.dalveren.luban.module.anr.business.AnrCommon
import com.dalveren.luban.module.anr.data.ProcessErrorType
import com.dalveren.luban.report.ReportCrashType
import app.ccms.MonitorConfig
import cpu.CpuInfoCollector
import file.util.DateFormats
import fileio.mkdirsSafely
import fileio.recreateFile
import fileio.rewriteSafely
import fileio.writeSafely
import fileio.writeTextSafely
import fileutil.Base64Utils
import fileutil.FileUtils2
import fileutil.ZipUtils
import app.gson2.GsonHelper
import lanvinia.safeLazy
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.nativeloader.NativeLoader
import portal.BasePortalTask
import portal.PortalExtraInfo
import app.diagnostic.PortalDataProvider
import crash.event.CrashEventReporter
import config.CacheDir
import storage.DebugConfig
import app.apm.toggle.ApmToggles
import app.task3.TaskProperty
import app.async.AsyncHandler
import app.async.ThreadPoolDispatch
import time.TimeUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Log tags: `ANR_TASK` marks the install and report flow, and `ANR_TASK_2` marks the CPU tracker,
 * stub-file and native-report cleanup messages.
 */
private const val ANR_TASK = "ANR_Task"
private const val ANR_TASK_2 = "ANR_Task2"

/**
 * Looks up a module service, falling back to its registered creator.
 * In debug builds a missing service is treated as an init error.
 */
private inline fun <reified T : Any> getService(clazz: Class<T>): T? {
    // Any exception from the loader is swallowed, so a failed load falls through to the registered
    // factory below.
    var service: Any? = try {
        ModuleLoader.load(clazz)
    } catch (t: Throwable) {
        null
    }
    if (service == null) {
        if (LuBanContext.isDebug) {
            // In debug builds a missing factory, or a factory whose result is not a `T`, throws,
            // which makes wrong init order fail loudly.
            val creator = ModuleRegistry.factories[clazz] as Function0<*>?
            service = creator?.invoke() as? T
                ?: throw RuntimeException(
                    "get " + clazz.name + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            // In release builds any factory failure yields null, so callers use safe calls and
            // silently skip the work.
            service = try {
                val creator = ModuleRegistry.factories[clazz] as Function0<*>?
                creator?.invoke() as? T
            } catch (t: Throwable) {
                null
            }
        }
    }
    // Both fallback paths already narrowed the value with `as? T`, so this cast only re-types a
    // `T` or null.
    return service as T?
}

/**
 * Installs the native ANR monitor and turns the ANRs it reports into portal data files.
 */
class AnrTask(property: TaskProperty) : BasePortalTask(property), AnrTaskContract {

    /**
     * Publishes this instance through `AnrCommon.anrTask`; constructing another `AnrTask` replaces
     * the stored reference.
     */
    init {
        AnrCommon.anrTask = this
    }

    /**
     * Collect saved JSON data at appropriate times at runtime and report it.
     *
     * @param scene report scene.
     */
    override suspend fun report(scene: String) {
        // Reporting depends entirely on the ANR module service; when it cannot be resolved,
        // nothing is sent.
        getService(AnrModuleApi::class.java)?.reportExistsData(scene)
    }

    /**
     * install an monitor, monitor the anr.
     * @param anrConfig config for ANR
     * @param portalInfoTemplateFile path of the portal info stub file.
     */
    fun installAnrMonitor(anrConfig: MonitorConfig.BugsnagMonitor, portalInfoTemplateFile: String) {
        // The measured time covers both loading the library and installing the monitor, and is
        // logged even when either step fails.
        val start = System.currentTimeMillis()
        try {
            // Installation is attempted only once the library is loaded; after the first success
            // `loadAnrSo` returns true without loading again.
            if (loadAnrSo()) {
                // When no context is available, the native library directory is passed as an empty
                // string.
                val isSuccess = AnrCommon.installAnrMonitor(
                    taskType,
                    LuBanContext.context?.applicationInfo?.nativeLibraryDir ?: "",
                    AnrNativeCache.cacheDir.path,
                    ApmToggles.nativeOptions,
                    ApmToggles.asyncInstall,
                    AnrCommon.anrGoogleCall,
                    ApmToggles.enableBHook,
                    isAttributeSampled = AnrCommon.isAttributeSampled,
                    portalInfoTemplateFile = portalInfoTemplateFile,
                    featureFlags = AnrFeatureFlags.installFlags
                )
                LLog.info(ANR_TASK, "installAnrMonitor isSuccess: $isSuccess")
            }
        } catch (t: Throwable) {
            // Load or install failures are reported as non-fatal and logged but not rethrown, so
            // `run` continues with hooks and the CPU tracker.
            getService(NonFatalModuleApi::class.java)?.report(t)
            LLog.error(ANR_TASK, t, "installAnrMonitor failed:")
        }

        val now = System.currentTimeMillis()
        LLog.info(ANR_TASK, "anr load so cost ${now - start} ms")
    }

    /**
     * Apply the ANR config and install the native monitor.
     */
    override suspend fun run() {
        LLog.info(ANR_TASK, "AnrTask run: $property")

        // A config of any other type throws `ClassCastException` here, and `run` has no handler
        // for it.
        val anrConfig = property.config as MonitorConfig.BugsnagMonitor

        // Save sampled anr monitor config
        anrType = taskType
        // These `AnrCommon` fields are read later by `buildPortalInfo`, `parseStacktrace` and
        // `writeAnrFiles`, so they must be set before any ANR is handled.
        AnrCommon.disableAnrDumpMainStackTrace = anrConfig.disableAnrDumpMainStackTrace
        AnrCommon.versionSampleList = anrConfig.versionSampleList
        AnrCommon.anrGoogleCall = anrConfig.anrGoogleCall
        AnrCommon.isAttributeSampled = property.attributeSampled
        // Entries are appended rather than replaced, so repeated runs add the same blacklist items
        // again.
        if (anrConfig.anrDumpJavaStacktraceBlackList.isNotEmpty()) {
            AnrCommon.anrDumpJavaStacktraceBlackList.addAll(anrConfig.anrDumpJavaStacktraceBlackList)
        }
        // The wait budget is only ever raised here; a smaller configured value keeps the larger
        // existing one, which `waitForProcessErrorState` divides into 200 ms polls.
        if (anrConfig.timeOfErrorStart > AnrCommon.getTimeOfErrorStart) {
            AnrCommon.getTimeOfErrorStart = anrConfig.timeOfErrorStart
        }

        // With a null module or cache dir, `File` receives a null parent and resolves to a
        // relative `portal_info_stub.txt`.
        val stubFile = File(anrModuleApi?.cacheDir()?.path, "portal_info_stub.txt")
        // The stub is written on the thread pool and is not awaited; only its path is handed to
        // the native install.
        prepareStubFileAsync(stubFile)

        // The async path runs the install on the lazily started `AnrMonitor` handler thread
        // instead of the caller's thread.
        if (!ApmToggles.asyncInstall) {
            installAnrMonitor(anrConfig, stubFile.path)
        } else {
            AsyncHandler(anrThread.looper).post {
                installAnrMonitor(anrConfig, stubFile.path)
            }
        }

        if (ApmToggles.enableBHook) {
            // With no context, `return` leaves `run` entirely, skipping the CPU tracker and the
            // pending native event report below.
            ByteHookMgr.init(LuBanContext.context ?: return, LuBanContext.isDebug)
            LLog.debug(ANR_TASK, "load bhook so")
        }

        // A CPU tracker start failure is only logged so it cannot stop the native event report
        // that follows.
        try {
            if (ApmToggles.enableCpuTracker) {
                CpuInfoCollector.start()
            }
        } catch (t: Throwable) {
            LLog.info(ANR_TASK_2, "anrTask2, start CpuTacker failed")
        }

        try {
            AnrCommon.tryReportNativeEvent()
        } catch (t: Throwable) {
            // ignore
        }
    }

    /**
     * Generating ANR report data.
     *
     * @param nativeStackTrace native stack trace.
     * @param logPath native log path.
     * @param sigPath native sig path.
     * @param fromMyPid flag to determine if it from current process.
     * @param nativeReportPath path of report dir.
     * @return Whether handle ANR data is successful.
     */
    @WorkerThread
    override fun reportNativeAnr(
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        logPath: String,
        sigPath: String?,
        fromMyPid: Boolean,
        nativeReportPath: String?
    ): Boolean {
        // These companion fields are read by `parseStacktrace` (signal path) and `writeAnrFiles`
        // (both, with `!!`) later in this same call, so they must be assigned first; a concurrent
        // second report would overwrite them.
        nativeLogPath = logPath
        nativeSigPath = sigPath
        LLog.info(ANR_TASK, "nativeLogPath is $logPath\n nativeSigPath is $sigPath")
        getService(CustomModuleApi::class.java)?.custom(hasAnr = true, anrType = taskType)
        try {
            // Launch data is pushed right away, and its failures are ignored so ANR handling
            // always continues.
            getService(LaunchModuleApi::class.java)?.reportNow(5)
        } catch (t: Throwable) {
            // ignore
        }
        // The formatted current time, or "unknown", becomes the event time that names the event
        // directory and its files; note that `handleAnrData` receives it as `currentTime` and the
        // attribute id as `eventId`.
        val eventId = try {
            DateFormats.dateTimeFormat.formatNow()
        } catch (t: Throwable) {
            "unknown"
        }
        val currentAttributeId = PortalDataProvider.newAttributeId(eventId)
        val eventReporter = CrashEventReporter(eventId, ReportCrashType.ANR, currentAttributeId)

        // The native report id is the second-to-last underscore-separated segment of the whole
        // path, e.g. "/data/x/report_42_7" splits into ["/data/x/report", "42", "7"] and gives
        // "42"; paths with no underscore give an empty id.
        var report = ""
        if (!nativeReportPath.isNullOrEmpty()) {
            val result = nativeReportPath.split("_")
            report = if (result.size >= 2)
                result[result.size - 2]
            else
                ""
        }
        eventReporter.setNativeReportId(report)

        // The attribute id is saved before the build so that providers used during the build can
        // see it.
        PortalDataProvider.saveAttributeId(currentAttributeId)

        try {
            // The hook status is attached only when hooks were enabled, since only then can
            // `AnrCommon.hookStatus` hold a meaningful value.
            if (ApmToggles.enableBHook) {
                AnrCommon.hookStatus?.let {
                    eventReporter.setHookStatus(it)
                }
            }
        } catch (t: Throwable) {
            // ignore
        }

        // If building throws, handling stops here and the shared portalInfo is not used.
        try {
            // The result goes into the shared companion `portalInfo`, which `writeAnrFiles` later
            // serializes and mutates in place.
            portalInfo = buildPortalInfo(
                nativeStackTrace,
                currentAttributeId,
                fromMyPid = fromMyPid,
                evReporter = eventReporter
            )
            eventReporter.onBuildSuccess(true)
        } catch (t: Throwable) {
            eventReporter.onBuildFailed(false, "Exception:" + t.message)
            return false
        }

        // An empty serialization marks the handling as failed and returns before any file is
        // written.
        val reportData = GsonHelper.toJson(portalInfo)
        if (TextUtils.isEmpty(reportData)) {
            eventReporter.onHandleFailed(false, "empty json.")
            return false
        } else {
            if (AnrCommon.isAttributeSampled) {
                try {
                    // Elapsed time since the last recorded ANR, or 0 when no positive timestamp
                    // has been stored yet.
                    val timeSpanOfErrorStart = if (AnrCommon.lastAnrTimeStamp > 0L) TimeUtils.timeSpanSince(
                        AnrCommon.lastAnrTimeStamp
                    ) else 0L
                    // The frame graph is dumped only for sampled events; a missing service counts
                    // as a failed dump.
                    val result =
                        getService(FrameGraphModuleApi::class.java)?.dump(
                            EventType.ANR,
                            currentAttributeId,
                            null,
                            timeSpanOfErrorStart,
                            portalInfo.events?.get(0)?.commonInfo
                        )
                            ?: false
                    // -100 is recorded as the init result when the frame graph service cannot be
                    // resolved.
                    eventReporter.onFrameGraphDump(result, true, getService(
                        FrameGraphModuleApi::class.java)?.initResult() ?: -100)
                    LLog.info(ANR_TASK, "result = $result")
                } catch (e: Throwable) {
                    // Dump failures are recorded and otherwise ignored; the JSON is already built,
                    // so file handling below still runs.
                    eventReporter.onFrameGraphDump(
                        false,
                        false,
                        getService(FrameGraphModuleApi::class.java)?.initResult() ?: -100
                    )
                    e.printStackTrace()
                }
            }
        }
        LLog.infoLong(ANR_TASK, reportData, "collect anr:")
        // The event time and the attribute id swap names here: the time becomes `currentTime` and
        // the attribute id becomes `eventId`.
        handleAnrData(eventId, eventReporter, currentAttributeId, nativeReportPath ?: "")
        // Returns true even if `handleAnrData` failed, because that failure is recorded on the
        // reporter rather than thrown.
        return true
    }

    /**
     * Write a portal info stub file in the background for the native monitor.
     */
    fun prepareStubFileAsync(file: File) {
        // The stub uses no native trace, a fresh attribute id and no reporter, so parse results
        // are not recorded for it.
        ThreadPoolDispatch.execute {
            try {
                val stubPortalInfo = buildPortalInfo(
                    null,
                    PortalDataProvider.newAttributeId(),
                    fromMyPid = false
                )
                // A write failure is only logged; the native monitor is still given the stub path.
                file.writeTextSafely({ writer ->
                    writer.append(GsonHelper.toJson(stubPortalInfo))
                    writer.flush()
                }, {
                    LLog.warn(ANR_TASK_2, "write portal json file fail!")
                })
            } catch (t: Throwable) {
                LLog.warn(ANR_TASK_2, "preparePortalInfoStubFileAsync, err: ${t.message}")
            }
        }
    }

    companion object {
        private var anrType: Int = 0
        /**
         * Set once loading succeeds and never reset, so the library is loaded at most once per
         * process.
         */
        private var soLoaded = false
        /**
         * Assigned only by `reportNativeAnr`; reading it earlier, for example via a direct
         * `writeAnrFiles` call, throws `UninitializedPropertyAccessException`.
         */
        private lateinit var portalInfo: PortalInfo
        private var sceneCallback: AnrDumpCallback? = null
        private var nativeLogPath: String? = null
        private var nativeSigPath: String? = null

        /**
         * Resolved once when the companion initializes; if it is null then, every call through it
         * stays a no-op for the rest of the process.
         */
        private val anrModuleApi: AnrModuleApi? = getService(AnrModuleApi::class.java)

        /**
         * Created on first access with a persistent count cache strategy, and its directory is
         * made at that point, so event directories can use plain `mkdir`.
         */
        val cacheDir: CacheDir by safeLazy {
            DebugConfig.getCacheDir(
                "anr_java_temp", true,
                fileCacheStrategy = FileCacheStrategies.getPersistentCountStrategy(),
            ).also {
                it.dir.mkdirsSafely()
            }
        }

        /**
         * A single handler thread is started on first access and never quit; it serves the
         * asynchronous monitor install.
         */
        private val anrThread: HandlerThread by safeLazy {
            val thread = HandlerThread("AnrMonitor")
            thread.start()
            thread
        }

        /**
         * Wait for [ActivityManager.ProcessErrorStateInfo].
         *
         * Sometimes it's not available immediately after an ANR.
         * @return error condition or null
         */
        fun waitForProcessErrorState(): ActivityManager.ProcessErrorStateInfo? {
            // Polls every 200 ms; e.g. a 1000 ms budget gives `timeRange` 5, so up to six queries
            // with five sleeps. A budget of 0 gives one query with no sleep, and a negative budget
            // gives no query at all. The calling thread blocks while it waits.
            val waitTime = AtomicInteger(0)
            val timeRange = AnrCommon.getTimeOfErrorStart / 200L
            while (waitTime.get() <= timeRange) {
                val errorConditions = PortalDataProvider.queryErrorState()
                if (errorConditions != null) {
                    return errorConditions
                }
                if (waitTime.getAndIncrement() >= timeRange) {
                    return null
                }
                Thread.sleep(200L)
            }
            return null
        }

        /**
         * Dump ANR trace to file through [sceneCallback], or through [AnrModuleApi] if it is not set.
         * @param pathDir base dir for trace file.
         * @param isSample flag to determine if it's sampled.
         */
        fun dumpForSigquit(pathDir: String, isSample: Boolean) {
            // Non-sampled events produce no trace dump at all.
            if (!isSample) {
                LLog.info(ANR_TASK, "drop attributeSampled")
                return
            }
            // A set scene callback takes precedence over the module's default trace dump.
            if (sceneCallback != null) {
                sceneCallback?.dump(pathDir)
            } else {
                getService(AnrModuleApi::class.java)?.dumpAnrTrace(pathDir, "anr_dumpforsigquit.log")
            }
        }

        /**
         * Build [PortalInfo].
         *
         * @param nativeStackTrace native stack trace.
         * @param eventId unique event ID as data index.
         * @param errClass error class, "ANR" as default.
         * @param errMsg error message, "Application did not respond to UI input" as default.
         * @param fromMyPid flag to determine if ANR occur in current process.
         * @param evReporter report object.
         * @return data entity of ANR.
         */
        fun buildPortalInfo(
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            eventId: String,
            errClass: String = "ANR",
            errMsg: String = "Application did not respond to UI input",
            fromMyPid: Boolean,
            evReporter: CrashEventReporter? = null
        ): PortalInfo {
            // Calls without a guard (api key, notifier, context, packages, app info, stack
            // parsing) propagate their exceptions, which `reportNativeAnr` treats as a build
            // failure. Each guarded provider below only leaves its own field unset when it fails.
            val portalInfo = PortalInfo()
            portalInfo.apiKey = PortalDataProvider.apiKey()
            portalInfo.notifier = PortalDataProvider.notifier()

            val ev = PortalInfo.Event2()
            ev.context = PortalDataProvider.context()
            // The sampling flag decides whether the event is marked as an attribute event.
            ev.attributeType = if (AnrCommon.isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
            ev.projectPackages = PortalDataProvider.projectPackages()
            PortalDataProvider.fillAppInfo(ev.appInfo)
            ev.severity = "error"
            try {
                ev.session = PortalDataProvider.session("anrError", null)
            } catch (e: Throwable) {
                // sessionInfo null
            }
            ev.exceptions = parseStacktrace(nativeStackTrace, errClass, errMsg, evReporter)
            ev.unhandled = true
            try {
                ev.threads = PortalDataProvider.threads()
            } catch (t: Throwable) {
                // ignore
            }
            try {
                ev.device = PortalDataProvider.device()
            } catch (t: Throwable) {
                // ignore
            }
            try {
                ev.metaData = PortalDataProvider.metaData()
            } catch (t: Throwable) {
                // ignore
            }
            try {
                ev.user = PortalDataProvider.user()
            } catch (t: Throwable) {
                // ignore
            }
            try {
                ev.breadcrumbs = PortalDataProvider.breadcrumbs()
            } catch (t: Throwable) {
                // ignore
            }
            if (AnrCommon.isAttributeSampled) {
                try {
                    ev.attributeData = PortalDataProvider.attributeData()
                } catch (t: Throwable) {
                    // ignore
                }
            }
            try {
                ev.abortMessage = PortalDataProvider.abortMessage()
            } catch (t: Throwable) {
                // ignore
            }
            // Common info is tagged as an Android ANR point, and its event id is replaced with the
            // given id.
            try {
                ev.commonInfo = PortalDataProvider.commonInfo()
                ev.commonInfo?.apply {
                    setPointId(CommonInfo.PointId.AndroidANR)
                    resetEventID(eventId)
                }
            } catch (t: Throwable) {
                // ignore
            }
            ev.eventType = PortalEventType.ANR.eventTypeName

            try {
                // The WebView version is filled in only when extra info exists.
                ev.extra = PortalDataProvider.extra()
                ev.extra?.webViewVersion = PortalDataProvider.webViewVersion()
            } catch (t: Throwable) {
                // ignore
            }

            ev.eventUuid = eventId

            // A severity reason is added only when the feature flag does not disable it and the
            // event is sampled.
            if (!AnrFeatureFlags.disableSeverityReason) {
                if (AnrCommon.isAttributeSampled) {
                    ev.severityReason = PortalDataProvider.severityReason(null, false)
                }
            }

            ev.anrByRunningAppProcesses = AnrCommon.isAnrByRunningAppProcesses
            ev.isMainThreadBlocked = AnrCommon.isMainThreadBlocked.value

            // No cached state gives NULL, an empty short message gives NOT_FOUND and anything else
            // gives IS_FOUND; `writeAnrFiles` may later raise this to IS_FOUND.
            val eventType = PortalDataProvider.cachedErrorState()?.run {
                when {
                    shortMsg.isEmpty() -> ProcessErrorType.NOT_FOUND.value
                    else -> ProcessErrorType.IS_FOUND.value
                }
            } ?: ProcessErrorType.NULL.value
            ev.processErrorStateInfo = eventType

            // The list holds exactly one event, which later code relies on through `get(0)`.
            portalInfo.events = arrayListOf()
            portalInfo.events?.add(ev)
            return portalInfo
        }

        /**
         * Parse stack trace.
         * @param nativeStackTrace native stack trace.
         * @param errClass error class, "ANR" as default.
         * @param errMsg error message, "Application did not respond to UI input" as default.
         * @param evReporter report object.
         */
        private fun parseStacktrace(
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            errClass: String,
            errMsg: String,
            evReporter: CrashEventReporter?
        ): List<PortalInfo.ExceptionInfo> {
            var pair: Pair<TraceParseUtils.ErrorMsg, List<PortalInfo.ExceptionInfo>>? = null
            // When hooks and trace parsing are both enabled, only the hook branch runs; both
            // branches read the signal file path stored by `reportNativeAnr`.
            when {
                ApmToggles.enableBHook -> {
                    pair = PortalDataProvider.parseTraceFile(
                        errClass, errMsg,
                        nativeSigPath,
                        true,
                        AnrCommon.isAttributeSampled
                    )
                }
                ApmToggles.enableTraceParse -> {
                    pair = PortalDataProvider.parseTraceFile(
                        errClass, errMsg,
                        nativeSigPath,
                        false,
                        AnrCommon.isAttributeSampled
                    )
                }
            }

            // The parse code is recorded even when its result is discarded; the parsed exceptions
            // are kept only when the first one has a non-empty stacktrace.
            if (pair != null) {
                evReporter?.onParseResult(pair.first.code, pair.first.msg)
                if (pair.second.isNotEmpty()) {
                    val stackTraceElements = pair.second[0].stacktrace
                    if (stackTraceElements?.isNotEmpty() == true) {
                        return pair.second
                    }
                }
            }
            // Fallback builds the exceptions from the native trace together with the main-thread
            // trace held in `AnrCommon`.
            return PortalDataProvider.buildExceptions(
                nativeStackTrace,
                errClass,
                errMsg,
                AnrCommon.mainThreadStackTrace,
                AnrCommon.disableAnrDumpMainStackTrace,
                AnrCommon.versionSampleList,
                AnrCommon.isAttributeSampled
            )
        }

        /**
         * Load so file.
         */
        @MainThread
        private fun loadAnrSo(): Boolean {
            // A failed load reports, logs and returns false without setting the flag, so the next
            // call tries again.
            if (!soLoaded) {
                try {
                    NativeLoader.instance().loadLibrary(LuBanContext.context, "anr")
                    LLog.info(ANR_TASK, "loadAnrSo success!")
                    soLoaded = true
                } catch (e: Throwable) {
                    getService(NonFatalModuleApi::class.java)?.report(e)
                    LLog.error(ANR_TASK, e, "loadAnrSo failed!")
                    return false
                }
            } else {
                LLog.warn(ANR_TASK, "loadAnrSo has been loaded")
            }
            return true
        }

        /**
         * Analysis system ANR data.
         * @param currentTime analysis ANR to extract unique identification of data.
         * @param evReporter report object.
         * @param eventId unique event ID as data index.
         * @param nativeReportPath native report dir to delete afterwards, empty if none.
         */
        private fun handleAnrData(
            currentTime: String,
            evReporter: CrashEventReporter,
            eventId: String,
            nativeReportPath: String
        ) {
            // Writing the event files and deleting the native report form one critical section
            // under the module file lock; the lock is released in `finally` even on failure.
            var anrFile: File? = null
            try {
                /**
                 * Critical area, mainly for the operation of
                 * [write ANR data] and [delete ANR data],
                 * locking processing
                 */
                anrModuleApi?.fileLock()?.lock()
                anrFile = writeAnrFiles(currentTime, evReporter, eventId)
                evReporter.onHandleSuccess()
                // The native report directory and its sibling zip are removed only after the files
                // were written successfully.
                if (nativeReportPath.isNotEmpty()) {
                    FileUtils2.deleteDirectory(nativeReportPath)
                    FileUtils2.deleteFile("$nativeReportPath.zip")
                    LLog.info(ANR_TASK_2, "native report folder $nativeReportPath has been deleted")
                }
            } catch (e: Throwable) {
                evReporter.onHandleFailed(false, "Exception: " + e.message)
            } finally {
                anrModuleApi?.fileLock()?.unlock()
            }
            // Reporting runs after the lock is released and only when a file was returned; its
            // errors are logged only.
            anrFile?.run {
                try {
                    reportAnrData(anrFile, ReportedScene.RUNTIME, eventId)
                } catch (e: Throwable) {
                    LLog.warn(ANR_TASK, "report anr data error")
                }
            }
        }

        /**
         * Write data that needs to be reported.
         * @param currentTime current time.
         * @param evReporter report object.
         * @param eventId unique event ID as data index.
         * @return ANR data file
         */
        fun writeAnrFiles(
            currentTime: String,
            evReporter: CrashEventReporter,
            eventId: String
        ): File {
            val attributePath = anrModuleApi?.cacheDir()?.path
            // The event directory path is the cache path string with the event time appended
            // directly, with no separator added here.
            val filePath = cacheDir.path + currentTime
            val dir = File(filePath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            PortalExtraInfo.dumpExtraInfo(
                filePath,
                lastAnrTimeStamp = AnrCommon.lastAnrTimeStamp,
                withCurrentIfNotFound = AnrCommon.isAttributeSampled
            )
            // The `!!` throws when a path was never set or the signal path is null;
            // `handleAnrData` catches this as a handling failure.
            PortalExtraInfo.copyFile(File(nativeLogPath!!), File("$dir/${currentTime}_native_log.log"), AnrCommon.isAttributeSampled)
            // When the signal log cannot be copied, a trace is dumped into the event directory
            // instead, for sampled events only.
            if (!PortalExtraInfo.copyFile(File(nativeSigPath!!), File("$dir/${currentTime}_native_sig.log"), AnrCommon.isAttributeSampled)) {
                dumpForSigquit(filePath, AnrCommon.isAttributeSampled)
            }

            // The full JSON is placed in the event directory before zipping so the archive
            // contains it.
            val dumpJsonFile = File("$dir/$currentTime.json")
            dumpJsonFile.recreateFile()
            dumpJsonFile.writeSafely { writer ->
                writer.append(GsonHelper.toJson(portalInfo))
                writer.flush()
            }

            if (AnrFeatureFlags.enableDumpMessageQueue && AnrCommon.isAttributeSampled) {
                getService(LooperModuleApi::class.java)?.dumpMessageQueue(
                    filePath,
                    true,
                    ".txt",
                    AnrCommon.lastAnrTimeStamp
                )
            }

            // For sampled events the whole event directory is zipped now and its Base64 is
            // embedded in the first event, so the attribute file written next carries it.
            if (AnrCommon.isAttributeSampled) {
                val zipFile = File("$dir/$currentTime.zip")
                val isZipSuccess = ZipUtils.zip(filePath, zipFile.absolutePath)
                if (isZipSuccess) {
                    val logcatFileBase64 = Base64Utils.encodeFile(zipFile)
                    portalInfo.events?.get(0)?.logCatFileBase64 = logcatFileBase64
                }
            }

            val attributeFile = File("$attributePath/${currentTime}_${eventId}_M.json")
            // Write errors arrive through the callback rather than as exceptions; rethrowing one
            // makes `handleAnrData` record the failure and skip reporting.
            var writeError: Throwable? = null
            attributeFile.writeTextSafely({ writer ->
                writer.append(GsonHelper.toJson(portalInfo))
                writer.flush()
            }, { e ->
                LLog.warn(ANR_TASK, "write file error. exception: ${e.message}")
                evReporter.onHandleFailed(false, "Write file error. Exception: ${e.message}")
                writeError = e
            })
            writeError?.let { throw it }
            LLog.info(ANR_TASK, "write ${attributeFile.absolutePath} success!")
            evReporter.onWaitErrorStateStart()

            // Blocks for up to the configured wait budget while polling for the system error
            // state.
            val errorConditions = waitForProcessErrorState()
            evReporter.onWaitErrorStateEnd()

            val anrDetailsFile = File(dir, "${currentTime}_anr_details.txt")
            anrDetailsFile.recreateFile()
            // `captureAnrDetails` returns null when no error state arrived, and then the block
            // below is skipped.
            val sourceFile = captureAnrDetails(anrDetailsFile, errorConditions)
            // The first exception's message takes the short message with one leading "ANR"
            // removed, e.g. "ANR in app" becomes " in app". Non-sampled events are zipped only
            // here so the details file is included. The attribute file is then rewritten with the
            // updated data.
            sourceFile?.let {
                val shortMsg = errorConditions?.shortMsg
                portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.IS_FOUND.value
                if (!TextUtils.isEmpty(shortMsg)) {
                    portalInfo.events?.get(0)
                        ?.exceptions?.get(0)?.message = shortMsg?.run {
                        if (startsWith("ANR")) replaceFirst("ANR", "") else this
                    }
                }
                if (!AnrCommon.isAttributeSampled) {
                    File("$dir/$currentTime.zip").apply {
                        if (exists()) {
                            delete()
                        }
                    }.run {
                        if (ZipUtils.zip(filePath, absolutePath)) {
                            val logcatFileBase64 = Base64Utils.encodeFile(this)
                            portalInfo.events?.get(0)?.logCatFileBase64 = logcatFileBase64
                        }
                    }
                }
                attributeFile.rewriteSafely { writer ->
                    writer.write(GsonHelper.toJson(portalInfo))
                }
            }

            if (AnrCommon.isAttributeSampled) {
                getService(LooperModuleApi::class.java)?.onAnrDetected(dir.path, AnrCommon.lastAnrTimeStamp)
            }

            // In release builds both the temp cache and the native cache are deleted, including
            // the event directory just written; only the attribute file in the module cache
            // remains.
            if (!LuBanContext.isDebug) {
                cacheDir.dir.deleteRecursively()
                AnrNativeCache.cacheDir.dir.deleteRecursively()
            }
            // This attribute file is what `handleAnrData` hands to `reportAnrData`.
            return attributeFile
        }

        /**
         * Capture of error status info.
         * @param file file in which the captured information would be written.
         * @param captureAnrDetails error conditions object.
         * @return the file, or null if there are no error conditions.
         */
        fun captureAnrDetails(
            file: File?,
            captureAnrDetails: ActivityManager.ProcessErrorStateInfo?
        ): File? {
            // Writes one "key:value" line per error-state field and returns the given file, or
            // null when that file is null.
            return if (captureAnrDetails != null) {
                file?.writeSafely { writer ->
                    writer.append("condition:" + captureAnrDetails.condition)
                    writer.newLine()
                    writer.append("pid:" + captureAnrDetails.pid)
                    writer.newLine()
                    writer.append("process name:" + captureAnrDetails.processName)
                    writer.newLine()
                    writer.append("uid:" + captureAnrDetails.uid)
                    writer.newLine()
                    writer.append("tag:" + captureAnrDetails.tag)
                    writer.newLine()
                    writer.append("shortMsg:" + captureAnrDetails.shortMsg)
                    writer.newLine()
                    writer.append("longMsg:" + captureAnrDetails.longMsg)
                    writer.newLine()
                    writer.append("stackTrace:" + captureAnrDetails.stackTrace)
                }
                file
            } else {
                null
            }
        }

        /**
         * Report data.
         * @param portalInfoFile ANR data file.
         * @param scene report scene.
         * @param eventId unique event ID as data index.
         */
        fun reportAnrData(portalInfoFile: File, scene: ReportedScene, eventId: String) {
            // Delegates to the ANR module, which receives the scene as its string value; nothing
            // happens when the module is unavailable.
            anrModuleApi?.reportAnrData(portalInfoFile, scene.value, eventId)
        }
    }
}
