/*
 * Keeps the SDK's on/off toggles as named booleans in one concurrent map that every thread of the
 * process shares. Each setter stores its flag under a fixed string key through set, and each
 * reader looks up the same key through get, which answers false for a key never set. A setter and
 * its reader are linked only by that literal key, so both must spell it alike. Readers exist here
 * for SampledByDays, UiModuleOn, UsePageIdV2, FromPageSourceOpt and DeviceFoldStatusReport.
 */
package app.apm.toggle

/**
 * The SDK's remote toggles as the monitors read them: filled from the toggle config
 * (ToggleDataClass.applyToggles) or from the stored subset (ToggleDataClass.loadFromPrefs).
 * Every toggle is off until one of those has run.
 */
object ApmToggles {

    /**
     * A ConcurrentHashMap, so setters on one thread and readers on others need no lock, and a
     * value once written is seen by later reads. Its values are never null, since set always
     * stores a non-null Boolean.
     */
    private val toggles = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    /**
     * Overwrites any earlier value, so the last call for a name wins and whichever source is
     * applied last decides each toggle.
     */
    private fun set(name: String, on: Boolean) {
        toggles[name] = on
    }

    /**
     * A missing entry reads as off: isUiModuleOn() stays false until setUiModuleOn(true) has run,
     * and turns false again only after setUiModuleOn(false).
     */
    private fun get(name: String): Boolean = toggles[name] ?: false

    @JvmStatic fun setAnrCombineShortMessage(on: Boolean) = set("AnrCombineShortMessage", on)
    @JvmStatic fun setAnrDisableDumpAllThreads(on: Boolean) = set("AnrDisableDumpAllThreads", on)
    @JvmStatic fun setAnrDumpCpuInfo(on: Boolean) = set("AnrDumpCpuInfo", on)
    @JvmStatic fun setAnrHookWriteOn(on: Boolean) = set("AnrHookWriteOn", on)
    @JvmStatic fun setAnrInChildThreadOn(on: Boolean) = set("AnrInChildThreadOn", on)
    @JvmStatic fun setAnrOn(on: Boolean) = set("AnrOn", on)
    @JvmStatic fun setAnrOptimize(on: Boolean) = set("AnrOptimize", on)
    @JvmStatic fun setAnrParseTrace(on: Boolean) = set("AnrParseTrace", on)
    @JvmStatic fun setAnrParseTraceInNative(on: Boolean) = set("AnrParseTraceInNative", on)
    @JvmStatic fun setAnrReportMessageQueue(on: Boolean) = set("AnrReportMessageQueue", on)
    /**
     * ApmOn is stored like any other toggle. Nothing in this object makes the other toggles depend
     * on it, so turning it off leaves their stored values unchanged.
     */
    @JvmStatic fun setApmOn(on: Boolean) = set("ApmOn", on)
    @JvmStatic fun setApmUploadLog(on: Boolean) = set("ApmUploadLog", on)
    @JvmStatic fun setApplicationExitOn(on: Boolean) = set("ApplicationExitOn", on)
    @JvmStatic fun setBlockOn(on: Boolean) = set("BlockOn", on)
    @JvmStatic fun setBlockReportInput(on: Boolean) = set("BlockReportInput", on)
    @JvmStatic fun setCrashProtectorOn(on: Boolean) = set("CrashProtectorOn", on)
    @JvmStatic fun setCustomMonitorOn(on: Boolean) = set("CustomMonitorOn", on)
    @JvmStatic fun setDelayInitialization(on: Boolean) = set("DelayInitialization", on)
    @JvmStatic fun setDenominatorReportOn(on: Boolean) = set("DenominatorReportOn", on)
    @JvmStatic fun setDeviceFoldStatusReport(on: Boolean) = set("DeviceFoldStatusReport", on)
    @JvmStatic fun setDeviceLabelMonitorOn(on: Boolean) = set("DeviceLabelMonitorOn", on)
    @JvmStatic fun setDreCriticalNonFatalOn(on: Boolean) = set("DreCriticalNonFatalOn", on)
    @JvmStatic fun setDreErrorOn(on: Boolean) = set("DreErrorOn", on)
    @JvmStatic fun setDreNonFatalOn(on: Boolean) = set("DreNonFatalOn", on)
    @JvmStatic fun setDumpSigAndForkDumpStackOn(on: Boolean) = set("DumpSigAndForkDumpStackOn", on)
    @JvmStatic fun setFluencyNormalization(on: Boolean) = set("FluencyNormalization", on)
    @JvmStatic fun setFpsMonitorOn(on: Boolean) = set("FpsMonitorOn", on)
    @JvmStatic fun setFrameGraph(on: Boolean) = set("FrameGraph", on)
    @JvmStatic fun setFromPageSourceOpt(on: Boolean) = set("FromPageSourceOpt", on)
    @JvmStatic fun setFullLoadOn(on: Boolean) = set("FullLoadOn", on)
    @JvmStatic fun setGetDeviceTypeOn(on: Boolean) = set("GetDeviceTypeOn", on)
    @JvmStatic fun setGlideRemoveOpt(on: Boolean) = set("GlideRemoveOpt", on)
    @JvmStatic fun setImageMonitorOn(on: Boolean) = set("ImageMonitorOn", on)
    @JvmStatic fun setIoOn(on: Boolean) = set("IoOn", on)
    @JvmStatic fun setJavaCrashOn(on: Boolean) = set("JavaCrashOn", on)
    @JvmStatic fun setJavaCrashOptimize(on: Boolean) = set("JavaCrashOptimize", on)
    @JvmStatic fun setKoomDetectMonitorOn(on: Boolean) = set("KoomDetectMonitorOn", on)
    @JvmStatic fun setLaunch2MonitorOn(on: Boolean) = set("Launch2MonitorOn", on)
    @JvmStatic fun setLaunchMonitorOn(on: Boolean) = set("LaunchMonitorOn", on)
    @JvmStatic fun setLcpCoroutineToThreadPool(on: Boolean) = set("LcpCoroutineToThreadPool", on)
    @JvmStatic fun setLcpOn(on: Boolean) = set("LcpOn", on)
    @JvmStatic fun setLogSplittingOn(on: Boolean) = set("LogSplittingOn", on)
    @JvmStatic fun setLooperMonitorOn(on: Boolean) = set("LooperMonitorOn", on)
    @JvmStatic fun setMemoryUsageMonitorOn(on: Boolean) = set("MemoryUsageMonitorOn", on)
    @JvmStatic fun setNativeCrashAbortMessage(on: Boolean) = set("NativeCrashAbortMessage", on)
    @JvmStatic fun setNativeCrashInMainThreadOn(on: Boolean) = set("NativeCrashInMainThreadOn", on)
    @JvmStatic fun setNativeCrashOn(on: Boolean) = set("NativeCrashOn", on)
    @JvmStatic fun setNativeCrashOptimize(on: Boolean) = set("NativeCrashOptimize", on)
    @JvmStatic fun setNetworkInnerMonitorOn(on: Boolean) = set("NetworkInnerMonitorOn", on)
    @JvmStatic fun setNetworkMonitorOn(on: Boolean) = set("NetworkMonitorOn", on)
    @JvmStatic fun setNonFatalOn(on: Boolean) = set("NonFatalOn", on)
    @JvmStatic fun setObroVexUpload(on: Boolean) = set("ObroVexUpload", on)
    @JvmStatic fun setOomFinishActivityOn(on: Boolean) = set("OomFinishActivityOn", on)
    @JvmStatic fun setPageLoadingMonitorOn(on: Boolean) = set("PageLoadingMonitorOn", on)
    @JvmStatic fun setPageMonitorNewDetectionAlgorithm(on: Boolean) = set("PageMonitorNewDetectionAlgorithm", on)
    @JvmStatic fun setPollPullLogConfig(on: Boolean) = set("PollPullLogConfig", on)
    @JvmStatic fun setPollRetryLogTask(on: Boolean) = set("PollRetryLogTask", on)
    @JvmStatic fun setRnErrorOn(on: Boolean) = set("RnErrorOn", on)
    @JvmStatic fun setRnlagMonitorOn(on: Boolean) = set("RnlagMonitorOn", on)
    /**
     * SampledByDays is read back below through isSampledByDays, which looks up this same key.
     */
    @JvmStatic fun setSampledByDays(on: Boolean) = set("SampledByDays", on)
    @JvmStatic fun setStorageMonitorOn(on: Boolean) = set("StorageMonitorOn", on)
    @JvmStatic fun setTcpNetworkInnerMonitorOn(on: Boolean) = set("TcpNetworkInnerMonitorOn", on)
    @JvmStatic fun setTcpNetworkMonitorOn(on: Boolean) = set("TcpNetworkMonitorOn", on)
    @JvmStatic fun setThreadsInExtraFile(on: Boolean) = set("ThreadsInExtraFile", on)
    @JvmStatic fun setTouchEventInterceptOn(on: Boolean) = set("TouchEventInterceptOn", on)
    @JvmStatic fun setTouchEventInterceptOnNew(on: Boolean) = set("TouchEventInterceptOnNew", on)
    @JvmStatic fun setTrackerSyncReport(on: Boolean) = set("TrackerSyncReport", on)
    /**
     * UiModuleOn is read back through isUiModuleOn; renaming either string alone would make that
     * reader always answer false.
     */
    @JvmStatic fun setUiModuleOn(on: Boolean) = set("UiModuleOn", on)
    @JvmStatic fun setUnifySampleRate(on: Boolean) = set("UnifySampleRate", on)
    @JvmStatic fun setUploadProtectLogOn(on: Boolean) = set("UploadProtectLogOn", on)
    @JvmStatic fun setUseActivityInForeground(on: Boolean) = set("UseActivityInForeground", on)
    @JvmStatic fun setUsePageIdV2(on: Boolean) = set("UsePageIdV2", on)
    @JvmStatic fun setZallaTec2On(on: Boolean) = set("ZallaTec2On", on)


    @JvmStatic fun isSampledByDays(): Boolean = get("SampledByDays")
    @JvmStatic fun isUiModuleOn(): Boolean = get("UiModuleOn")
    @JvmStatic fun isUsePageIdV2(): Boolean = get("UsePageIdV2")
    @JvmStatic fun isFromPageSourceOpt(): Boolean = get("FromPageSourceOpt")
    /**
     * The map keeps no history, only the latest value, so this reads false until
     * setDeviceFoldStatusReport(true) has run.
     */
    @JvmStatic fun isDeviceFoldStatusReport(): Boolean = get("DeviceFoldStatusReport")
}
