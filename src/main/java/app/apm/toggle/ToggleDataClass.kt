/*
 * Holds a flat set of on/off switches for monitoring, crash, ANR and log features, filled from
 * JSON by Gson through the serialized name on each constructor parameter. Once an instance exists,
 * applyToggles copies its values into the matching ApmToggles setters, and saveToPrefs writes
 * twenty of them to SharedPreferences under fixed keys. The companion's loadFromPrefs reads those
 * same keys back straight into ApmToggles without building an instance, so the key strings in the
 * two methods must stay identical. The paths share no state besides ApmToggles and the preferences
 * file, so whichever of applyToggles or loadFromPrefs runs last decides the value ApmToggles
 * holds.
 */
package app.apm.toggle

import android.content.SharedPreferences
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and Gson uses such a
 * constructor when it exists; a JSON object missing a key therefore leaves that field at the
 * default written here, so parsing an empty object gives apmOn true and fpsMonitorOn false. Only
 * lcpOn and delayInitialization are public vars; the rest are private vals readable only inside
 * this class, though the data class equals, hashCode, toString and copy still cover every
 * parameter.
 */
data class ToggleDataClass @JvmOverloads constructor(
    @SerializedName("apm_on")
    private val apmOn: Boolean = true,
    @SerializedName("apm_ui_monitoring")
    private val fpsMonitorOn: Boolean = false,
    @SerializedName("apm_storage_monitoring")
    private val storageMonitorOn: Boolean = false,
    @SerializedName("apm_launch_monitoring")
    private val launchMonitorOn: Boolean = true,
    @SerializedName("apm_launch_monitoring_V2")
    private val launch2MonitorOn: Boolean = true,
    @SerializedName("apm_page_monitoring")
    private val pageLoadingMonitorOn: Boolean = false,
    @SerializedName("apm_image_detection_algorithm")
    private val pageMonitorNewDetectionAlgorithm: Boolean = true,
    @SerializedName("apm_network_monitoring")
    private val networkMonitorOn: Boolean = false,
    @SerializedName("apm_network_inner_monitoring")
    private val networkInnerMonitorOn: Boolean = false,
    @SerializedName("apm_tcp_network_monitoring")
    private val tcpNetworkMonitorOn: Boolean = false,
    @SerializedName("apm_tcp_network_inner_monitoring")
    private val tcpNetworkInnerMonitorOn: Boolean = false,
    @SerializedName("apm_custom_event_monitoring")
    private val customMonitorOn: Boolean = false,
    @SerializedName("apm_bugsnag_java_crash")
    private val javaCrashOn: Boolean = true,
    @SerializedName("apm_bugsnag_native_crash")
    private val nativeCrashOn: Boolean = true,
    @SerializedName("apm_bugsnag_anr")
    private val anrOn: Boolean = true,
    @SerializedName("apm_bugsnag_rn_error")
    private val rnErrorOn: Boolean = false,
    @SerializedName("apm_non_fatal_error_android")
    private val nonFatalOn: Boolean = false,
    @SerializedName("apm_image_monitoring")
    private val imageMonitorOn: Boolean = false,
    @SerializedName("apm_memory_monitoring")
    private val memoryUsageMonitorOn: Boolean = false,
    @SerializedName("apm_block_monitoring")
    private val blockOn: Boolean = false,
    @SerializedName("apm_lcp_monitoring")
    var lcpOn: Boolean = false,
    @SerializedName("apm_io_monitoring")
    private val ioOn: Boolean = false,
    @SerializedName("apm_oom_detect_monitor_on")
    private val koomDetectMonitorOn: Boolean = false,
    @SerializedName("apm_rn_lag_monitoring")
    private val rnlagMonitorOn: Boolean = false,
    @SerializedName("apm_fork_stack_monitoring")
    private val isDumpSigAndForkDumpStackOn: Boolean = true,
    @SerializedName("android_crash_protector_enable")
    private val crashProtectorOn: Boolean = false,
    @SerializedName("android_oom_finish_middle_activity")
    private val oomFinishActivityOn: Boolean = false,
    @SerializedName("apm_device_label_monitor")
    private val deviceLabelMonitorOn: Boolean = false,
    @SerializedName("apm_get_device_type_on")
    private val getDeviceTypeOn: Boolean = false,
    @SerializedName("android_upload_protect_log_on")
    private val uploadProtectLogOn: Boolean = false,
    @SerializedName("apm_use_new_page_id")
    private val usePageIdV2: Boolean = true,
    @SerializedName("apm_native_crash_in_main_thread_on")
    private val nativeCrashInMainThreadOn: Boolean = false,
    @SerializedName("apm_ui_on")
    private val uiModuleOn: Boolean = false,
    @SerializedName("apm_anr_in_child_thread_on")
    private val anrInChildThreadOn: Boolean = true,
    @SerializedName("apm_java_crash_optimize")
    private val javaCrashOptimize: Boolean = true,
    @SerializedName("apm_native_crash_optimize")
    private val nativeCrashOptimize: Boolean = true,
    @SerializedName("apm_anr_optimize")
    private val anrOptimize: Boolean = true,
    @SerializedName("apm_log_splitting_on")
    private val logSplittingOn: Boolean = true,
    @SerializedName("apm_threads_in_extra_file")
    private val threadsInExtraFile: Boolean = false,
    @SerializedName("apm_tracker_sync_report")
    private val trackerSyncReport: Boolean = true,
    @SerializedName("apm_glide_remove_callback_opt")
    private val glideRemoveOpt: Boolean = true,
    @SerializedName("apm_unify_sample_rate")
    private val unifySampleRate: Boolean = true,
    @SerializedName("apm_native_crash_abort_on")
    private val nativeCrashAbortMessage: Boolean = true,
    @SerializedName("apm_looper_monitor_on")
    private val looperMonitorOn: Boolean = false,
    @SerializedName("apm_anr_report_message")
    private val anrReportMessageQueue: Boolean = true,
    @SerializedName("apm_anr_combine_short_message")
    private val anrCombineShortMessage: Boolean = true,
    @SerializedName("apm_anr_hook_write_on")
    private val anrHookWriteOn: Boolean = true,
    @SerializedName("apm_anr_parse_trace")
    private val anrParseTrace: Boolean = true,
    @SerializedName("apm_block_report_input")
    private val blockReportInput: Boolean = false,
    @SerializedName("apm_anr_disable_dump_threads")
    private val anrDisableDumpAllThreads: Boolean = true,
    @SerializedName("touch_event_intercept_on")
    private val touchEventInterceptOn: Boolean = false,
    @SerializedName("apm_rn_crash2_on")
    private val zallaTec2On: Boolean = true,
    @SerializedName("apm_delay_initialization")
    var delayInitialization: Boolean = true,
    @SerializedName("apm_from_page_source_opt")
    private val fromPageSourceOpt: Boolean = true,
    @SerializedName("apm_application_exit_on")
    private val applicationExitOn: Boolean = true,
    @SerializedName("touch_event_intercept_on_new")
    private val touchEventInterceptOnNew: Boolean = false,
    @SerializedName("apm_lcp_coroutine_to_threadpool")
    private val lcpCoroutineToThreadPool: Boolean = true,
    @SerializedName("apm_anr_dump_cpu_info")
    private val anrDumpCpuInfo: Boolean = true,
    @SerializedName("apm_dre_error_on")
    private val dreErrorOn: Boolean = false,
    @SerializedName("apm_dre_non_fatal_on")
    private val dreNonFatalOn: Boolean = false,
    @SerializedName("apm_dre_critical_non_fatal_on")
    private val dreCriticalNonFatalOn: Boolean = false,
    @SerializedName("apm_denominator_report_on")
    private val denominatorReportOn: Boolean = true,
    @SerializedName("apm_fluency_normalization")
    private val fluencyNormalization: Boolean = true,
    @SerializedName("apm_sampled_by_days")
    private val sampledByDays: Boolean = false,
    @SerializedName("apm_frame_graph")
    private val frameGraph: Boolean = false,
    @SerializedName("apt_log_task_enable")
    private val obroVexUpload: Boolean = false,
    @SerializedName("apm_upload_apt_log_android")
    private val apmUploadLog: Boolean = false,
    @SerializedName("use_activity_in_foreground")
    private val useActivityInForeground: Boolean = false,
    @SerializedName("apm_full_load_monitoring")
    private val fullLoadOn: Boolean = false,
    @SerializedName("anr_parse_trace_in_native")
    private val anrParseTraceInNative: Boolean = false,
    @SerializedName("poll_pull_log_config")
    private val pollPullLogConfig: Boolean = false,
    @SerializedName("poll_retry_log_task")
    private val pollRetryLogTask: Boolean = false,
    @SerializedName("device_fold_status_report")
    private val deviceFoldStatusReport: Boolean = false
) {

    /** Pushes these toggles into [ApmToggles]. */
    fun applyToggles() {
        // Each setter receives the field with the matching name, one after another.
        // uploadProtectLogOn, nativeCrashInMainThreadOn and sampledByDays have no call in this
        // method, so they reach ApmToggles only through loadFromPrefs.
        ApmToggles.setApmOn(apmOn)
        ApmToggles.setFpsMonitorOn(fpsMonitorOn)
        ApmToggles.setStorageMonitorOn(storageMonitorOn)
        ApmToggles.setLaunchMonitorOn(launchMonitorOn)
        ApmToggles.setLaunch2MonitorOn(launch2MonitorOn)
        ApmToggles.setPageLoadingMonitorOn(pageLoadingMonitorOn)
        ApmToggles.setPageMonitorNewDetectionAlgorithm(pageMonitorNewDetectionAlgorithm)
        ApmToggles.setNetworkMonitorOn(networkMonitorOn)
        ApmToggles.setNetworkInnerMonitorOn(networkInnerMonitorOn)
        ApmToggles.setCustomMonitorOn(customMonitorOn)
        ApmToggles.setJavaCrashOn(javaCrashOn)
        ApmToggles.setNativeCrashOn(nativeCrashOn)
        ApmToggles.setAnrOn(anrOn)
        ApmToggles.setRnErrorOn(rnErrorOn)
        ApmToggles.setImageMonitorOn(imageMonitorOn)
        ApmToggles.setMemoryUsageMonitorOn(memoryUsageMonitorOn)
        ApmToggles.setTcpNetworkMonitorOn(tcpNetworkMonitorOn)
        ApmToggles.setTcpNetworkInnerMonitorOn(tcpNetworkInnerMonitorOn)
        ApmToggles.setBlockOn(blockOn)
        // lcpOn is mutable, so a caller that changes it on this instance before calling
        // applyToggles pushes the changed value rather than the parsed one.
        ApmToggles.setLcpOn(lcpOn)
        ApmToggles.setNonFatalOn(nonFatalOn)
        ApmToggles.setIoOn(ioOn)
        ApmToggles.setKoomDetectMonitorOn(koomDetectMonitorOn)
        ApmToggles.setRnlagMonitorOn(rnlagMonitorOn)
        ApmToggles.setDumpSigAndForkDumpStackOn(isDumpSigAndForkDumpStackOn)
        ApmToggles.setCrashProtectorOn(crashProtectorOn)
        ApmToggles.setOomFinishActivityOn(oomFinishActivityOn)
        ApmToggles.setDeviceLabelMonitorOn(deviceLabelMonitorOn)
        ApmToggles.setGetDeviceTypeOn(getDeviceTypeOn)
        ApmToggles.setUsePageIdV2(usePageIdV2)
        ApmToggles.setUiModuleOn(uiModuleOn)
        ApmToggles.setAnrInChildThreadOn(anrInChildThreadOn)
        ApmToggles.setJavaCrashOptimize(javaCrashOptimize)
        ApmToggles.setNativeCrashOptimize(nativeCrashOptimize)
        ApmToggles.setAnrOptimize(anrOptimize)
        ApmToggles.setLogSplittingOn(logSplittingOn)
        ApmToggles.setThreadsInExtraFile(threadsInExtraFile)
        ApmToggles.setTrackerSyncReport(trackerSyncReport)
        ApmToggles.setGlideRemoveOpt(glideRemoveOpt)
        ApmToggles.setUnifySampleRate(unifySampleRate)
        ApmToggles.setNativeCrashAbortMessage(nativeCrashAbortMessage)
        ApmToggles.setLooperMonitorOn(looperMonitorOn)
        ApmToggles.setAnrReportMessageQueue(anrReportMessageQueue)
        ApmToggles.setAnrCombineShortMessage(anrCombineShortMessage)
        ApmToggles.setAnrHookWriteOn(anrHookWriteOn)
        ApmToggles.setAnrParseTrace(anrParseTrace)
        ApmToggles.setBlockReportInput(blockReportInput)
        ApmToggles.setAnrDisableDumpAllThreads(anrDisableDumpAllThreads)
        ApmToggles.setTouchEventInterceptOn(touchEventInterceptOn)
        ApmToggles.setZallaTec2On(zallaTec2On)
        // delayInitialization is also a public var and behaves the same way; neither it nor lcpOn
        // is written by saveToPrefs, so loadFromPrefs never restores them.
        ApmToggles.setDelayInitialization(delayInitialization)
        ApmToggles.setFromPageSourceOpt(fromPageSourceOpt)
        ApmToggles.setApplicationExitOn(applicationExitOn)
        ApmToggles.setTouchEventInterceptOnNew(touchEventInterceptOnNew)
        ApmToggles.setLcpCoroutineToThreadPool(lcpCoroutineToThreadPool)
        ApmToggles.setAnrDumpCpuInfo(anrDumpCpuInfo)
        ApmToggles.setDreErrorOn(dreErrorOn)
        ApmToggles.setDreNonFatalOn(dreNonFatalOn)
        ApmToggles.setDreCriticalNonFatalOn(dreCriticalNonFatalOn)
        ApmToggles.setDenominatorReportOn(denominatorReportOn)
        ApmToggles.setFluencyNormalization(fluencyNormalization)
        ApmToggles.setFrameGraph(frameGraph)
        ApmToggles.setObroVexUpload(obroVexUpload)
        ApmToggles.setApmUploadLog(apmUploadLog)
        ApmToggles.setUseActivityInForeground(useActivityInForeground)
        ApmToggles.setFullLoadOn(fullLoadOn)
        ApmToggles.setAnrParseTraceInNative(anrParseTraceInNative)
        ApmToggles.setPollPullLogConfig(pollPullLogConfig)
        ApmToggles.setPollRetryLogTask(pollRetryLogTask)
        // Adding a constructor parameter has no effect on ApmToggles until a matching setter call
        // is added in this method.
        ApmToggles.setDeviceFoldStatusReport(deviceFoldStatusReport)
    }

    /** Stores a subset of the toggles in [sp]. */
    fun saveToPrefs(sp: SharedPreferences) {
        // edit() returns one editor whose puts are staged together and published by the apply() at
        // the end; inside with() each putBoolean is a call on that editor.
        with(sp.edit()) {
            // Each key string here must match the one read in loadFromPrefs; a key renamed on only
            // one side makes the reader silently fall back to its default.
            putBoolean("sp_key_apm_toggle", apmOn)
            putBoolean("sp_key_java_crash_toggle", javaCrashOn)
            putBoolean("sp_key_native_crash_toggle", nativeCrashOn)
            putBoolean("sp_key_log_splitting_toggle", logSplittingOn)
            putBoolean("sp_key_dump_sig_and_fork_dump_stack_toggle", isDumpSigAndForkDumpStackOn)
            putBoolean("sp_key_crash_protector_toggle", crashProtectorOn)
            // uploadProtectLogOn is stored here even though applyToggles never pushes it, so its
            // value takes effect only when loadFromPrefs later runs.
            putBoolean("sp_key_upload_protect_log_toggle", uploadProtectLogOn)
            putBoolean("sp_key_oom_finish_activity_toggle", oomFinishActivityOn)
            // nativeCrashInMainThreadOn is in the same position: persisted here, applied only on
            // the load path.
            putBoolean("sp_key_native_crash_in_main_thread_toggle", nativeCrashInMainThreadOn)
            putBoolean("sp_key_native_crash_abort_message", nativeCrashAbortMessage)
            putBoolean("sp_key_java_crash_optimize", javaCrashOptimize)
            putBoolean("sp_key_native_crash_optimize", nativeCrashOptimize)
            putBoolean("sp_key_anr_on", anrOn)
            putBoolean("sp_key_anr_in_child_thread_on", anrInChildThreadOn)
            putBoolean("sp_key_anr_hook_write_on", anrHookWriteOn)
            putBoolean("sp_key_anr_dump_cpu_info_on", anrDumpCpuInfo)
            putBoolean("sp_key_unify_sampled", unifySampleRate)
            putBoolean("sp_key_frame_graph", frameGraph)
            // sampledByDays is also absent from applyToggles; this write plus the read in
            // loadFromPrefs is the only path shown that carries it to ApmToggles.
            putBoolean("sp_key_sampled_by_days", sampledByDays)
            putBoolean("sp_key_parse_trace_in_native", anrParseTraceInNative)
            // apply() updates the in-memory preferences at once and writes to disk asynchronously
            // without returning a success flag, so a process that dies right after may not keep
            // the new values.
            apply()
        }
    }

    // Being in the companion, loadFromPrefs needs no ToggleDataClass instance and can run before
    // any JSON has been parsed, using only what an earlier saveToPrefs stored.
    companion object {
        /** Restores the toggles written by [saveToPrefs] into [ApmToggles]. */
        fun loadFromPrefs(sp: SharedPreferences) {
            // with(ApmToggles) turns each call into ApmToggles.setX. Each getBoolean returns its
            // second argument when the key is absent, as when saveToPrefs has never run on this
            // device.
            with(ApmToggles) {
                // If a key holds a value stored as a different type, getBoolean throws
                // ClassCastException, and the setters after it in this block do not run.
                setApmOn(sp.getBoolean("sp_key_apm_toggle", true))
                setJavaCrashOn(sp.getBoolean("sp_key_java_crash_toggle", true))
                setNativeCrashOn(sp.getBoolean("sp_key_native_crash_toggle", true))
                // Some fallbacks differ from the constructor defaults. With no stored value, log
                // splitting is set to false here, whereas applyToggles on a default-constructed
                // instance would push true.
                setLogSplittingOn(sp.getBoolean("sp_key_log_splitting_toggle", false))
                setDumpSigAndForkDumpStackOn(sp.getBoolean("sp_key_dump_sig_and_fork_dump_stack_toggle", true))
                setCrashProtectorOn(sp.getBoolean("sp_key_crash_protector_toggle", false))
                // uploadProtectLogOn is the first of three toggles set only on this path.
                setUploadProtectLogOn(sp.getBoolean("sp_key_upload_protect_log_toggle", false))
                setOomFinishActivityOn(sp.getBoolean("sp_key_oom_finish_activity_toggle", false))
                // nativeCrashInMainThreadOn is the second of the three toggles set only here.
                setNativeCrashInMainThreadOn(sp.getBoolean("sp_key_native_crash_in_main_thread_toggle", false))
                // With no stored value this gives false, while the constructor default for
                // nativeCrashAbortMessage is true.
                setNativeCrashAbortMessage(sp.getBoolean("sp_key_native_crash_abort_message", false))
                setJavaCrashOptimize(sp.getBoolean("sp_key_java_crash_optimize", true))
                setNativeCrashOptimize(sp.getBoolean("sp_key_native_crash_optimize", true))
                setAnrOn(sp.getBoolean("sp_key_anr_on", true))
                setAnrInChildThreadOn(sp.getBoolean("sp_key_anr_in_child_thread_on", true))
                setAnrHookWriteOn(sp.getBoolean("sp_key_anr_hook_write_on", true))
                // anrDumpCpuInfo has the same split: a missing key gives false here, while the
                // constructor default is true.
                setAnrDumpCpuInfo(sp.getBoolean("sp_key_anr_dump_cpu_info_on", false))
                // unifySampleRate follows the same pattern, false when the key is missing here and
                // true in the constructor.
                setUnifySampleRate(sp.getBoolean("sp_key_unify_sampled", false))
                setFrameGraph(sp.getBoolean("sp_key_frame_graph", false))
                // sampledByDays is the third toggle that ApmToggles receives only here; both this
                // read and the constructor default it to false, so a missing key leaves it off.
                setSampledByDays(sp.getBoolean("sp_key_sampled_by_days", false))
                // This is the last of the twenty keys, one for each putBoolean in saveToPrefs. A
                // toggle added there also needs a read here, or it is never restored.
                setAnrParseTraceInNative(sp.getBoolean("sp_key_parse_trace_in_native", false))
            }
        }
    }
}
