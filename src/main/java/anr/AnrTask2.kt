/*
 * Captures ANRs reported from native code and turns each into a portal report on disk, which is
 * then handed to the ANR module for upload. run copies the monitor config into the shared
 * AnrCommon state, starts an asynchronous write of a template report and installs the native
 * monitor, either inline or on a dedicated handler thread. handleNativeAnr runs on a worker
 * thread: it stores the native log and signal paths, builds the PortalInfo and calls processAnr.
 * processAnr writes the report directory under the module's file lock and then reports it. The
 * PortalInfo field and the two native paths are shared state that handleNativeAnr must set before
 * writeAnrReport reads them.
 */
package anr

import android.app.ActivityManager
import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.apm.toggle.ApmToggles
import app.async.AsyncHandler
import app.async.ThreadPoolDispatch
import app.bytehook.ByteHookMgr
import app.ccms.MonitorConfig
import appcontext.AppContextProvider
import app.cpu.CpuInfoCollector
import app.diagnostic.PortalDataProvider
import app.gson2.GsonHelper
import app.lanvinia.createSynchronizedLazy
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.nativeloader.NativeLoader
import portal.BasePortalTask
import portal.PortalExtraInfo
import app.storage.FileUtils2
import app.task3.TaskProperty
import app.time.TimeUtils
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
import com.dalveren.luban.module.anr.business.AnrCommon
import com.dalveren.luban.module.anr.data.ProcessErrorType
import com.dalveren.luban.report.ReportCrashType
import crash.event.CrashEventReporter
import file.util.DateFormats
import file.util.appendTextSafely
import file.util.recreateFile
import file.util.writeBuffered
import file.util.writeTextSafely
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Registers itself as AnrCommon.anrTask during construction, so the shared AnrCommon code holds
 * this instance; module implementations are looked up through findModuleApi.
 */
class AnrTask2(property: TaskProperty) : BasePortalTask(property), AnrTaskContract {
    /**
     * Assigned only by handleNativeAnr, then read, changed and rewritten by writeAnrReport;
     * because it is lateinit, reading it before that assignment throws.
     */
    private lateinit var portalInfo: PortalInfo

    /**
     * Paths received from native code in handleNativeAnr; writeAnrReport dereferences both with
     * !!, so it must only run after they are set, and buildStackTraceItems passes the signal path
     * to the trace parser.
     */
    private var nativeLogPath: String? = null
    private var nativeSigPath: String? = null
    /**
     * When non-null, dumpSigQuitTrace uses this dumper instead of the ANR module's trace dump.
     */
    private var anrDumper: AnrDumper? = null

    /**
     * Set only after a successful load, so a failed load leaves it false and a later call tries
     * again.
     */
    private var soLoaded = false

    /**
     * Resolved once when the task is constructed and may be null, so every use of it goes through
     * a null-safe call.
     */
    private val moduleApi = findModuleApi<AnrModuleApi>()

    init {
        AnrCommon.anrTask = this@AnrTask2
    }

    /**
     * The thread is created and started only on first access through anrThread, which run touches
     * only in async install mode.
     */
    private val threadLazy =
        createSynchronizedLazy { HandlerThread("AnrMonitor").apply { start() } }

    override suspend fun report(scene: String) {
        // Looks the module up again on every call instead of using the cached moduleApi.
        findModuleApi<AnrModuleApi>()?.reportExistsData(scene)
    }

    // 每 200ms 轮询一次 ProcessErrorStateInfo, 最多等待 getTimeOfErrorStart
    private fun waitForProcessErrorState(): ActivityManager.ProcessErrorStateInfo? {
        // Example: with getTimeOfErrorStart at 1000, maxCount is 5, so the state is polled at
        // counts 0 through 5 (six polls and five sleeps, about one second) before null is
        // returned; below 200, maxCount is 0 and only one poll happens. The check after each poll
        // is what ends the loop.
        val count = AtomicInteger(0)
        val maxCount = AnrCommon.getTimeOfErrorStart / 200L
        while (count.get() <= maxCount) {
            val info = PortalDataProvider.pollProcessErrorState()
            if (info != null) {
                return info
            }
            if (count.getAndIncrement() >= maxCount) {
                return null
            }
            Thread.sleep(200L)
        }
        return null
    }

    private fun dumpSigQuitTrace(filesDir: String, isAttributeSampled: Boolean) {
        // When attributes are not sampled, nothing is dumped, so the report gets no substitute
        // trace.
        if (!isAttributeSampled) {
            LLog.info(TAG, "drop attributeSampled")
            return
        }
        val dumper = anrDumper
        if (dumper != null) {
            dumper.dump(filesDir)
        } else {
            findModuleApi<AnrModuleApi>()?.dumpAnrTrace(filesDir, "anr_dumpforsigquit.log")
        }
    }

    /**
     * Assembles a single-event PortalInfo from PortalDataProvider. Each optional section is filled
     * inside its own runCatching, so one failing provider leaves that field unset instead of
     * aborting the build. Session data is attached only when attributes are sampled. System info
     * is attached only when extra info is enabled, not written to a separate file, and sampled; in
     * file mode, writeAnrReport collects it into the report directory instead.
     */
    private fun buildPortalInfo(
        nativeStacktrace: List<PortalInfo.StacktraceElement>?,
        eventId: String,
        errClass: String = "ANR",
        errMsg: String = "Application did not respond to UI input",
        fromMyPid: Boolean,
        evReporter: CrashEventReporter? = null
    ): PortalInfo {
        val portalInfo = PortalInfo()
        portalInfo.apiKey = PortalDataProvider.apiKey()
        portalInfo.payloadVersion = PortalDataProvider.payloadVersion()
        val event = PortalInfo.Event2()
        event.context = PortalDataProvider.context()
        event.isSampled = if (AnrCommon.isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
        event.pageInfo = PortalDataProvider.pageInfo()
        PortalDataProvider.fillBaseInfo(event.baseInfo)

        event.severity = "error"
        runCatching {
            event.severityReason = PortalDataProvider.severityReason("anrError", null)
        }
        // Stack trace selection may parse the native signal file and reports the parse outcome to
        // evReporter.
        event.exceptions = buildStackTraceItems(nativeStacktrace, errClass, errMsg, evReporter)

        event.unhandled = true
        runCatching {
            event.projectPackages = PortalDataProvider.projectPackages()
        }
        runCatching {
            event.device = PortalDataProvider.device()
        }
        runCatching {
            event.threads = PortalDataProvider.threads()
        }
        runCatching {
            event.breadcrumbs = PortalDataProvider.breadcrumbs()
        }
        runCatching {
            event.metaData = PortalDataProvider.metaData()
        }
        if (AnrCommon.isAttributeSampled) {
            runCatching {
                event.session = PortalDataProvider.session()
            }
        }
        runCatching {
            event.user = PortalDataProvider.user()
        }
        runCatching {
            // pointId and the event ID are set inside the same runCatching as app, so if app()
            // throws, the common info is left untagged.
            event.app = PortalDataProvider.app()
            event.commonInfo?.apply {
                pointId = CommonInfo.PointId.AndroidANR
                resetEventID(eventId)
            }
        }
        event.eventType = PortalEventType.ANR.eventTypeName
        runCatching {
            event.extra = PortalDataProvider.extra()
            event.extra?.webViewVersion = PortalDataProvider.webViewVersion()
        }
        // Matches the ID given to commonInfo, tying the event to the UUID used in the report file
        // names.
        event.eventUuid = eventId
        if (!AnrSettings.isExtraInfoDisabled() && !AnrSettings.isExtraInfoInFile() && AnrCommon.isAttributeSampled) {
            event.systemInfo = PortalDataProvider.systemInfo(null, false)
        }
        event.fromMyPid = AnrCommon.isAnrByRunningAppProcesses
        event.isMainThreadBlocked = AnrCommon.isMainThreadBlocked.value

        // The list always holds exactly one event, which writeAnrReport and handleNativeAnr
        // address as index 0.
        portalInfo.events = ArrayList<PortalInfo.Event2>()
        portalInfo.events?.add(event)
        return portalInfo
    }

    /**
     * With the native hook on, the signal file is parsed in hook mode; otherwise, with trace
     * parsing on, it is parsed in non-hook mode. The parse result code and message go to
     * evReporter. The parsed exceptions are returned only when the first one has a non-empty
     * stacktrace. In every other case, including both toggles being off, the exceptions are built
     * from the native stack and the main-thread data held in AnrCommon.
     */
    private fun buildStackTraceItems(
        nativeStacktrace: List<PortalInfo.StacktraceElement>?,
        errClass: String,
        errMsg: String,
        evReporter: CrashEventReporter?
    ): List<PortalInfo.ExceptionInfo> {
        val anrSwitches = ApmToggles
        val triple = if (anrSwitches.isNativeHookEnabled()) {
            PortalDataProvider.parseNativeTrace(
                errClass, errMsg, nativeSigPath, true,
                AnrCommon.isAttributeSampled
            )
        } else if (anrSwitches.isParseTraceEnabled()) {
            PortalDataProvider.parseNativeTrace(
                errClass, errMsg, nativeSigPath, false,
                AnrCommon.isAttributeSampled
            )
        } else {
            null
        }
        if (triple != null) {
            evReporter?.onParseResult(triple.first.code, triple.first.msg)
            if (triple.second.isNotEmpty() &&
                !triple.second[0].stacktrace.isNullOrEmpty()
            ) {
                return triple.second
            }
        }
        return PortalDataProvider.buildExceptions(
            nativeStacktrace,
            errClass,
            errMsg,
            AnrCommon.mainThreadStackTrace,
            AnrCommon.disableAnrDumpMainStackTrace,
            AnrCommon.versionSampleList,
            AnrCommon.isAttributeSampled,
        )
    }

    /**
     * Loads the native library and, only if that succeeds, passes the task code, native library
     * directory, config directory, toggles and template file path to AnrCommon.installAnrMonitor.
     * A null context yields an empty library path. Any throwable is reported as non-fatal and
     * logged, so installation failure never escapes run, and the elapsed time is logged either
     * way.
     */
    private fun installAnrMonitor(config: MonitorConfig.BugsnagMonitor, filesDir: String) {
        val time1 = System.currentTimeMillis()
        try {
            if (loadAnrSo()) {
                LLog.info(TAG, "parse trace in native " + AnrSettings.isParseTraceInNative())
                val code = taskCode()
                val nativeLibPath =
                    AppContextProvider.getContext()?.applicationInfo?.nativeLibraryDir ?: ""
                val cfgPath = AnrFileManager.configDir().path
                val isEnabled = ApmToggles.isAnrMonitorEnabled()
                val asyncInstall = ApmToggles.isAsyncInstall()
                val anrGoogleCall = AnrCommon.anrGoogleCall
                val nativeHookEnabled = ApmToggles.isNativeHookEnabled()
                val isAttributeSampled = AnrCommon.isAttributeSampled
                val parseTraceInNative = AnrSettings.isParseTraceInNative()
                val isSuccess = AnrCommon.installAnrMonitor(
                    code, nativeLibPath, cfgPath, isEnabled, asyncInstall,
                    anrGoogleCall, nativeHookEnabled,
                    isAttributeSampled = isAttributeSampled,
                    templateFilePath = filesDir,
                    parseTraceInNative = parseTraceInNative
                )
                LLog.info(TAG, "installAnrMonitor isSuccess: $isSuccess")
            }
        } catch (throwable: Throwable) {
            findModuleApi<NonFatalModuleApi>()?.report(throwable)
            LLog.exception(TAG, throwable, "installAnrMonitor failed:")
        }
        val time2 = System.currentTimeMillis() - time1
        LLog.info(TAG, "anr load so cost $time2 ms")
    }

    /**
     * Returns true immediately once a load has succeeded; a throwing load is reported as non-fatal
     * and returns false without setting soLoaded.
     */
    @MainThread
    private fun loadAnrSo(): Boolean {
        if (soLoaded) {
            LLog.warn(TAG, "loadAnrSo has been loaded")
            return true
        }
        try {
            NativeLoader.create().loadLibrary(
                AppContextProvider.getContext(),
                "anr"
            )
            LLog.info(TAG, "loadAnrSo success!")
        } catch (throwable: Throwable) {
            findModuleApi<NonFatalModuleApi>()?.report(throwable)
            LLog.exception(TAG, throwable, "loadAnrSo failed!")
            return false
        }
        return true.also {
            soLoaded = it
        }
    }

    /**
     * Applies the config to AnrCommon before installing the monitor, because installAnrMonitor and
     * report building read those values.
     */
    override suspend fun run() {
        LLog.info(TAG, "AnrCommon run: $property")
        val config = property.config as MonitorConfig.BugsnagMonitor
        AnrCommon.disableAnrDumpMainStackTrace =
            config.disableAnrDumpMainStackTrace
        AnrCommon.versionSampleList = config.anrVersionSampleList
        AnrCommon.anrGoogleCall = config.anrGoogleCall
        AnrCommon.isAttributeSampled = property.isAttributesSampled
        // Blacklist entries are added to whatever AnrCommon already holds rather than replacing
        // it.
        if (config.anrDumpJavaStacktraceBlacklist.isNotEmpty()) {
            AnrCommon.anrDumpJavaStacktraceBlackList.addAll(config.anrDumpJavaStacktraceBlacklist)
        }
        // Config can only raise the wait used by waitForProcessErrorState, never lower it.
        if (config.timeOfErrorStart > AnrCommon.getTimeOfErrorStart) {
            AnrCommon.getTimeOfErrorStart = config.timeOfErrorStart
        }
        val cacheDir = moduleApi?.cacheDir()?.path
        // The same stub file is written asynchronously here and also passed to the native install
        // as its template path.
        val cacheFile = File(cacheDir, "portal_info_stub.txt")
        scheduleStubWrite(cacheFile)
        val anrSwitches = ApmToggles
        // In async mode the install is posted to the AnrMonitor handler thread, so run continues
        // before the library has been loaded.
        if (!anrSwitches.isAsyncInstall()) {
            installAnrMonitor(config, cacheFile.path)
        } else {
            val handler = AsyncHandler(anrThread.looper)
            handler.post { installAnrMonitor(config, cacheFile.path) }
        }
        if (anrSwitches.isNativeHookEnabled()) {
            // A null context returns from run here, which also skips the CPU tracker and
            // tryReportNativeEvent below.
            ByteHookMgr.init(AppContextProvider.getContext() ?: return, AppContextProvider.isInit)
            LLog.debug("ANR_Task", "load bhook so")
        }
        runCatching {
            if (anrSwitches.isCpuTrackerEnabled()) {
                LLog.debug("ANR_Task", "start cpu tracker")
                CpuInfoCollector.start()
            } else {
                LLog.debug("ANR_Task", "cpu tracker toggle is off")
            }
        }.onFailure {
            LLog.info(TAG, "anrTask2, start CpuTacker failed")
        }

        // Failures are swallowed, so run always completes quietly after this point.
        runCatching {
            AnrCommon.tryReportNativeEvent()
        }
    }

    /**
     * Moves the report JSON out of its directory via AnrFileManager. Only if that succeeds does it
     * report the moved file under the RUNTIME scene, followed by the extra data file when
     * AnrFileManager finds one in the same directory. A file without a parent is ignored.
     */
    private fun reportAnrData(evUUID: String, file: File) {
        LLog.info(TAG, "start reportAnrData")
        val parentFile = file.parentFile ?: return
        val pair = AnrFileManager.moveJsonFileOut(parentFile)
        val state = pair.first
        if (!state) {
            LLog.error(TAG, "move json file out failed!")
            return
        }
        val reportedFile = pair.second
        val scene = ReportedScene.RUNTIME
        reportAnrFile(reportedFile, scene, evUUID)
        val extraFile = AnrFileManager.extraDataFile(parentFile)
        if (extraFile != null) {
            reportAnrExtraData(evUUID, extraFile, scene)
        }
    }


    /**
     * 处理 ANR
     */
    private fun processAnr(
        currentTime: String,
        evReporter: CrashEventReporter,
        evUUID: String,
        nativeReportPath: String
    ) {
        // Writes the report while holding the module's file lock, which finally releases even on
        // failure; errors go to evReporter instead of being thrown. If the write throws, the
        // native report folder and its zip are kept, modJsonFile stays null, the looper module
        // receives a null path, and nothing is reported.
        var modJsonFile: File? = null
        try {
            moduleApi?.fileLock()?.lock()
            modJsonFile = writeAnrReport(currentTime, evReporter, evUUID)
            if (nativeReportPath.isNotEmpty()) {
                FileUtils2.deleteDir(nativeReportPath)
                FileUtils2.deleteFile("$nativeReportPath.zip")
                LLog.info(TAG, "native report folder $nativeReportPath has been deleted")
            }
        } catch (ignore: Throwable) {
            evReporter.onReportError(
                false,
                "Exception: ${ignore.message}"
            )
        } finally {
            moduleApi?.fileLock()?.unlock()
        }

        // The looper module is told about the ANR, with the report directory, only when attributes
        // are sampled.
        if (AnrCommon.isAttributeSampled) {
            findModuleApi<LooperModuleApi>()
                ?.onAnrDetected(modJsonFile?.parentFile?.path, AnrCommon.lastAnrTimeStamp)
        }

        modJsonFile?.runCatching {
            reportAnrData(evUUID, modJsonFile)
        }?.onFailure {
            LLog.warn(TAG, "report anr data error")
        }
    }


    /**
     * 写 ANR 报告
     */
    private fun writeAnrReport(
        currentTime: String,
        evReporter: CrashEventReporter,
        evUUID: String
    ): File {
        // The directory name is built from the cache path, the timestamp and the event UUID, with
        // an _M suffix; mkdir creates only the last level.
        val reportDir = "${moduleApi?.cacheDir()?.path}${currentTime}_${evUUID}_M"
        val jsonReportDir = File(reportDir)
        if (!jsonReportDir.exists()) {
            jsonReportDir.mkdir()
        }

        if (!AnrSettings.isExtraInfoDisabled() && AnrSettings.isExtraInfoInFile()) {
            PortalExtraInfo.collectExtraInfo(
                reportDir,
                null, AnrCommon.isAttributeSampled
            )
        }

        PortalExtraInfo.collectLogs(
            reportDir,
            true,
            AnrCommon.lastAnrTimeStamp,
            AnrCommon.isAttributeSampled
        )
        // Relies on handleNativeAnr having stored both native paths. The result of the native log
        // copy is ignored, while a failed signal copy falls back to dumpSigQuitTrace.
        PortalExtraInfo.copyLogFile(
            File(nativeLogPath!!),
            File(jsonReportDir, "${currentTime}_native_log.log"),
            AnrCommon.isAttributeSampled
        )

        if (!PortalExtraInfo.copyLogFile(
                File(nativeSigPath!!),
                File(jsonReportDir, "${currentTime}_native_sig.log"),
                AnrCommon.isAttributeSampled
            )
        ) {
            // sig 文件不可用, 则尝试使用 Java sig 导出的 trace 作为替代
            dumpSigQuitTrace(reportDir, AnrCommon.isAttributeSampled)
        }

        // First look at the process error state: the type is NULL when there is none, NOT_FOUND
        // when shortMsg is empty, and otherwise IS_FOUND. In the IS_FOUND case, shortMsg becomes
        // the first exception's message, with its first "ANR" removed if it starts with it; for
        // example, "ANR in app" becomes " in app", keeping the leading space.
        val errorInfo = PortalDataProvider.processErrorState()
        if (errorInfo == null) {
            portalInfo.events?.get(0)?.processErrorType = ProcessErrorType.NULL.value
        } else {
            if (errorInfo.shortMsg.isEmpty()) {
                portalInfo.events?.get(0)?.processErrorType = ProcessErrorType.NOT_FOUND.value
            } else {
                portalInfo.events?.get(0)?.processErrorType = ProcessErrorType.IS_FOUND.value
                val shortMsg = errorInfo.shortMsg
                if (!TextUtils.isEmpty(shortMsg)) {
                    portalInfo.events?.get(0)?.exceptions?.get(0)?.apply {
                        var anr = shortMsg
                        if (anr?.startsWith("ANR") == true) {
                            anr = anr.replaceFirst("ANR", "")
                        }
                        message = anr
                    }
                }
            }
        }

        val modJsonFile =
            File(jsonReportDir, "${currentTime}_${evUUID}_M.json")
        // The write callback only records the error; rethrowing it afterwards lets processAnr
        // report it and release the lock, and skips every step below.
        var writeError: Throwable? = null
        modJsonFile.writeTextSafely({ bw ->
            bw.append(GsonHelper.toJson(portalInfo))
            bw.flush()
        }) {
            LLog.warn(TAG, "write file error. exception: ${it.message}")
            evReporter.onReportError(false, "Write file error. Exception: ${it.message}")
            writeError = it
        }
        writeError?.let { throw it }
        LLog.info(TAG, "write ${modJsonFile.absolutePath} success!")
        AnrFileManager.onReportWritten()

        // Looper 消息堆栈采集
        if (AnrSettings.isDumpMessageQueueEnabled() && AnrCommon.isAttributeSampled) {
            findModuleApi<LooperModuleApi>()?.dumpMessageQueue(
                jsonReportDir.absolutePath,
                true,
                ".txt",
                AnrCommon.lastAnrTimeStamp
            )
        }
        // Second look: waits up to getTimeOfErrorStart for the error state. If a non-empty
        // shortMsg arrives, the event is updated and the whole JSON file is rewritten; evReporter
        // is notified before and after the wait.
        evReporter.beforeWaitErrorState()
        val anrDetails = waitForProcessErrorState()
        val shortMsg = anrDetails?.shortMsg
        if (anrDetails != null && !TextUtils.isEmpty(shortMsg)) {
            portalInfo.events?.get(0)?.processErrorType = ProcessErrorType.IS_FOUND.value
            portalInfo.events?.get(0)?.exceptions?.get(0)?.apply {
                // 移除msg中的anr字符串
                val anr = if (shortMsg != null && shortMsg.startsWith("ANR")) {
                    shortMsg.replaceFirst("ANR", "")
                } else {
                    shortMsg
                }
                message = anr
            }
            modJsonFile.writeBuffered { bw ->
                bw.write(GsonHelper.toJson(portalInfo))
            }
        }

        evReporter.afterWaitErrorState()
        // The details file is recreated each time and then appended to; when no state arrived,
        // writeAnrDetails writes nothing and the file stays empty.
        val anrDetailsFile = File(jsonReportDir, "${currentTime}_anr_details.txt")
        recreateFile(anrDetailsFile)
        writeAnrDetails(anrDetailsFile, anrDetails)
        evReporter.onReportFinished()

        return modJsonFile
    }

    override fun isReportEnabled(): Boolean {
        return AnrSettings.isReportEnabled()
    }

    /**
     * 回调方法, 用来接受 native ANR
     * @return boolean
     *  true 成功， false 失败
     */
    @WorkerThread
    override fun handleNativeAnr(
        nativeStacktrace: List<PortalInfo.StacktraceElement>?,
        logPath: String,
        sigPath: String,
        fromMyPid: Boolean,
        nativeReportPath: String?
    ): Boolean {
        // Returns false only when the PortalInfo cannot be built or serializes to an empty string;
        // after that it returns true even if writing or reporting fails, because processAnr
        // handles those errors itself. The paths are stored first because writeAnrReport and
        // buildStackTraceItems read them later in this call.
        nativeLogPath = logPath
        nativeSigPath = sigPath

        LLog.info(TAG, "nativeLogPath is ${nativeLogPath}\n nativeSigPath is $nativeSigPath")

        findModuleApi<CustomModuleApi>()?.collectCustomData(isAnr = true, taskCode = taskCode())

        runCatching {
            findModuleApi<LaunchModuleApi>()?.reportNow(4)
        }

        // A formatting failure yields "unknown", which still flows into the UUID, directory and
        // file names.
        val currentTime = try {
            DateFormats.timestampFormat().formatNow()
        } catch (ignore: Throwable) {
            "unknown"
        }
        val evUUID = PortalDataProvider.buildEventUuid(currentTime)
        val evReporter = CrashEventReporter(
            currentTime,
            ReportCrashType.ANR,
            evUUID
        )
        // Takes the second-to-last underscore-separated part of nativeReportPath; for example,
        // "a_b_c" gives "b", and a path without an underscore gives "".
        val anrType = if (nativeReportPath?.isNotEmpty() == true)
            nativeReportPath.split("_").run {
                if (size >= 2) this[size - 2] else ""
            } else ""
        evReporter.setAnrType(anrType)

        PortalDataProvider.setCurrentEventId(evUUID)

        runCatching {
            if (ApmToggles.isNativeHookEnabled()) {
                val hookStatus = AnrCommon.hookStatus
                if (hookStatus != null) evReporter.recordHookStatus(hookStatus)
            }
        }

        // A failure here is reported to evReporter and ends the call with false, since
        // writeAnrReport needs portalInfo.
        runCatching {
            portalInfo = buildPortalInfo(
                nativeStacktrace, evUUID, fromMyPid = fromMyPid, evReporter = evReporter
            )
            evReporter.onPortalInfoBuilt(true)
        }.onFailure {
            evReporter.onPortalInfoError(false, "Exception:${it.message}")
            return false
        }

        val anrJson = GsonHelper.toJson(portalInfo)
        if (TextUtils.isEmpty(anrJson)) {
            evReporter.onReportError(false, "empty json.")
            return false
        }
        if (AnrCommon.isAttributeSampled) {
            runCatching {
                // Time elapsed since the last ANR timestamp, or 0 when none is recorded. A missing
                // frame graph module gives false for the dump and -100 for initResult, and any
                // exception is reported as a failed dump.
                val unexpectTimeAfter =
                    if (AnrCommon.lastAnrTimeStamp > 0) TimeUtils.toElapsed(
                        AnrCommon.lastAnrTimeStamp
                    ) else 0L
                val addFrameGraphEvent = findModuleApi<FrameGraphModuleApi>()?.dump(
                    EventType.ANR,
                    evUUID,
                    null,
                    unexpectTimeAfter,
                    portalInfo.events?.get(0)?.commonInfo
                ) ?: false
                val unexpectTimeBefore = findModuleApi<FrameGraphModuleApi>()?.initResult() ?: -100
                evReporter.onFrameGraphDump(addFrameGraphEvent, true, unexpectTimeBefore)
                LLog.info(TAG, "result = $addFrameGraphEvent")
            }.getOrElse {
                evReporter.onFrameGraphDump(false, false, findModuleApi<FrameGraphModuleApi>()?.initResult() ?: -100)
                it.printStackTrace()
            }
        }
        LLog.printLong(TAG, anrJson, "collect anr:")
        // An empty native report path makes processAnr skip deleting native report files.
        processAnr(currentTime, evReporter, evUUID, nativeReportPath ?: "")
        return true
    }

    private fun reportAnrExtraData(evUUID: String, file: File, scene: ReportedScene) {
        // Does nothing when the ANR module is absent.
        moduleApi?.reportAnrExtraData(evUUID, file, scene.value)
    }

    private fun reportAnrFile(file: File, scene: ReportedScene, evUUID: String): Boolean {
        // Returns false when the ANR module is absent.
        return moduleApi?.reportAnrData(file, scene.value, evUUID) ?: false
    }

    /**
     * The first access creates and starts the AnrMonitor thread.
     */
    private val anrThread: HandlerThread
        get() = threadLazy.value

    /**
     * On the IO dispatcher, builds a PortalInfo with no native stack and a fresh event ID, then
     * writes it to cacheFile; build or write failures are only logged.
     */
    private fun scheduleStubWrite(cacheFile: File) {
        ThreadPoolDispatch.dispatchIo {
            try {
                val info = buildPortalInfo(null, PortalDataProvider.buildEventId(), fromMyPid = false)
                cacheFile.writeTextSafely({ bw ->
                    bw.append(GsonHelper.toJson(info))
                    bw.flush()
                }) {
                    LLog.warn(TAG, "write portal json file fail!")
                }
            } catch (e: Throwable) {
                LLog.warn(TAG, "preparePortalInfoStubFileAsync, err: ${e.message}")
            }
        }
    }

    /**
     * Appends one "key:value" line per ProcessErrorStateInfo field, with no newline after the
     * last. Returns the given file when state is present and null when it is absent.
     */
    private fun writeAnrDetails(
        anrDetailsFile: File?,
        anrDetails: ActivityManager.ProcessErrorStateInfo?
    ): File? = if (anrDetails != null) {
        anrDetailsFile?.let {
            it.appendTextSafely { bw ->
                bw.append("condition:${anrDetails.condition}")
                bw.newLine()
                bw.append("pid:${anrDetails.pid}")
                bw.newLine()
                bw.append("process name:${anrDetails.processName}")
                bw.newLine()
                bw.append("uid:${anrDetails.uid}")
                bw.newLine()
                bw.append("tag:${anrDetails.tag}")
                bw.newLine()
                bw.append("shortMsg:${anrDetails.shortMsg}")
                bw.newLine()
                bw.append("longMsg:${anrDetails.longMsg}")
                bw.newLine()
                bw.append("stackTrace:${anrDetails.stackTrace}")
            }
        }
        anrDetailsFile
    } else null

    // 获取模块实现, 未找到时从注册表中创建
    private inline fun <reified T> findModuleApi(): T? {
        // Tries ModuleLoader first, treating any throwable as not found, then falls back to the
        // registry factory. After the app context is initialised, a missing factory or wrong type
        // throws RuntimeException and a throwing factory propagates; before init, any failure
        // yields null.
        val api = try {
            ModuleLoader.load(T::class.java)
        } catch (e: Throwable) {
            null
        }
        if (api != null) {
            return api
        }
        return if (AppContextProvider.isInit) {
            ModuleRegistry.factories[T::class.java]?.invoke() as? T
                ?: throw RuntimeException(
                    "get " + T::class.java.name +
                        " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                ModuleRegistry.factories[T::class.java]?.invoke() as? T
            } catch (e: Throwable) {
                null
            }
        }
    }

    companion object {
        private const val TAG = "ANR_Task2"
    }
}
