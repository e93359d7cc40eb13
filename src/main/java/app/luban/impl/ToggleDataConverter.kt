/*
 * Turns boolean switches read from a CCMSProvider into a ToggleDataClass for the APM monitors.
 * refreshToggles first records the provider's module name, which every later lookup passes along.
 * It then tries loadToggles, which reflects over the SerializedName fields of ToggleDataClass and
 * asks CCMS for each primitive boolean one. If that yields null, buildDefaultToggles reads a
 * hand-listed set of keys instead. The same lcp and delay-init adjustments end up on both paths.
 * Every lookup goes through getBooleanToggle, which logs each result and turns any exception into
 * false.
 */
package app.luban.impl

import com.google.gson.annotations.SerializedName
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.provider.CCMSProvider
import app.apm.toggle.ToggleDataClass
import java.lang.reflect.Field

object ToggleDataConverter {

    /**
     * Each name below is a CCMS node key under moduleName. Only buildDefaultToggles reads them,
     * except LCPUseRNImage, which refreshToggles also reads; the reflection path takes its keys
     * from SerializedName values instead.
     */
    private var LCPNodeName = "apm_lcp_monitoring" // lcp
    private var LCPUseRNImage = "android_use_shopee_rn_image_view" // lcp用RN图片组件

    private var nonFatalErrorNodeName = "apm_non_fatal_error_android" // 非致命错误

    private var bugsnagRNErrorNodeName = "apm_bugsnag_rn_error" // bugsnag rn错误

    private var bugsnagANRNodeName = "apm_bugsnag_anr" // bugsnag anr

    private var bugsnagNativeCrashNodeName = "apm_bugsnag_native_crash" // bugsnag native crash

    private var bugsnagJavaCrashNodeName = "apm_bugsnag_java_crash" // bugsnag java crash

    /**
     * Readable from outside but set only by refreshToggles. getBooleanToggle reads it at call
     * time, so any lookup made before the first refresh uses this initial module name.
     */
    var moduleName = "shopee_apm-android-toggle"
        private set

    private var androidCrashProtectorEnableName = "android_crash_protector_enable" // 使用 protector 捕捉 java crash

    private var androidOomFinishMiddleActivityName = "android_oom_finish_middle_activity" // oom 时是否关闭中间Activity

    /* Android 周期精简相关开关*/
    private var androidUseNewPageIdName = "apm_use_new_page_id" // 是否使用新的页面名

    private var apmNativeCrashInMainThreadOnName = "apm_native_crash_in_main_thread_on" // 是否将native crash上报放到主线程

    private var apmUiOnName = "apm_ui_on" //是否开启ui采样

    private var apmAnrInChildThreadOnName = "apm_anr_in_child_thread_on" //子线程ANR开关

    private var apmJavaCrashOptimizeName = "apm_java_crash_optimize" //java crash周期优化开关

    private var apmNativeCrashOptimizeName = "apm_native_crash_optimize" //native crash周期优化开关

    private var apmAnrOptimizeName = "apm_anr_optimize" //anr周期优化开关

    private var apmLaunchMonitoringV2Name = "apm_launch_monitoring_V2" //launch monitoring新采样参数

    private var apmLogSplittingOnName = "apm_log_splitting_on" //crash日志拆分上报

    private var apmThreadsInExtraFileName = "apm_threads_in_extra_file" //线程名与线程栈日志单独存文件后上报

    private var apmTrackerSyncReportName = "apm_tracker_sync_report" //tracker过程同步进行耗时上报

    private var apmGlideRemoveCallbackOptName = "apm_glide_remove_callback_opt" //是否开启移除外部callback对象引用

    private var apmUnifySampleRateName = "apm_unify_sample_rate" //事件统一计量参数

    private var apmNativeCrashAbortOnName = "apm_native_crash_abort_on"

    private var apmLooperMonitorOnName = "apm_looper_monitor_on" // LooperMonitor总开关

    private var apmAnrReportMessageName = "apm_anr_report_message" // 是否上报主线程最后一条message

    private var apmAnrCombineShortMessageName = "apm_anr_combine_short_message" // 是否过滤主线程最后一条message中的ANR message

    private var apmAnrHookWriteOnName = "apm_anr_hook_write_on" // 是否hook 系统底层 write接口

    private var apmAnrParseTraceName = "apm_anr_parse_trace" // 是否解析ANR trace文件保存线程状态

    private var apmBlockReportInputName = "apm_block_report_input" // 是否弹出线程join，ANR，Block输入框

    private var apmAnrDisableDumpThreadsName = "apm_anr_disable_dump_threads" // 不需要dump线程的ANR列表

    private var touchEventInterceptOnName = "touch_event_intercept_on" // 启用 TouchEventIntercept

    private var apmZallaTec2OnName = "apm_rn_crash2_on" // 启用 RN crash 2

    private var apmDelayInitializationName = "apm_delay_initialization" // 延迟初始化

    private var apmFromPageSourceOptName = "apm_from_page_source_opt" // 开启统一计量优化开关，使用新的逻辑

    private var touchEventInterceptOnNewName = "touch_event_intercept_on_new" // 启用 TouchEventIntercept

    private var apmLcpCoroutineToThreadpoolName = "apm_lcp_coroutine_to_threadpool" // 启用lcp计算切换协程到线程池

    private var apmAnrDumpCpuInfoName = "apm_anr_dump_cpu_info" // 启用anr dump cpu信息（是抓取cpu信息，而非dump）

    private var apmDreErrorOnName = "apm_dre_error_on" // 启用ao error埋点

    private var apmDenominatorOnName = "apm_denominator_report_on" // 启用计量打点

    private var sampledByDaysName = "apm_sampled_by_days" // 基于自然日做整天全量（整天全量、整天不接入）

    private var apmFluencyNormalizationName = "apm_fluency_normalization" // apm_fluency规划

    private var apmFrameGraphName = "apm_frame_graph" // 启动绘制优化

    /*************** 自定义DataAcquisition监控配置 ***************/
    private var apmObroVexTaskEnableName = "apt_log_task_enable" // 是否开启自定义DataAcquisition监控

    private var apmUploadObroVexAndroidName = "apm_upload_apt_log_android" // 是否开启自定义DataAcquisition监控

    /**
     * This is the fallback path, used only when loadToggles returns null. Keys and defaults are
     * listed by hand, so a new ToggleDataClass field must also be added here, or on this path it
     * keeps its constructor value.
     */
    private fun buildDefaultToggles(ccms: CCMSProvider): ToggleDataClass {
        // Only a few keys pass true as their default (apm_all, the Java and native crash keys,
        // fork stack, child-thread ANR, crash optimizations, launch V2, ANR write hook, RN crash
        // 2, page-source opt); every other key defaults to false. A lookup that throws still
        // yields false even where the default is true, so apm_all comes back false if CCMS raises.
        return ToggleDataClass(
            apmOn = getBooleanToggle(ccms, "apm_all", true),
            fpsMonitorOn = getBooleanToggle(ccms, "apm_ui_monitoring"),
            storageMonitorOn = getBooleanToggle(ccms, "apm_storage_monitoring"),
            launchMonitorOn = getBooleanToggle(ccms, "apm_launch_monitoring"),
            pageLoadingMonitorOn = getBooleanToggle(ccms, "apm_page_monitoring"),
            pageMonitorNewDetectionAlgorithm = getBooleanToggle(ccms, "apm_image_detection_algorithm"),
            networkMonitorOn = getBooleanToggle(ccms, "apm_network_monitoring"),
            networkInnerMonitorOn = getBooleanToggle(ccms, "apm_network_inner_monitoring"),
            customMonitorOn = getBooleanToggle(ccms, "apm_custom_event_monitoring"),
            javaCrashOn = getBooleanToggle(ccms, bugsnagJavaCrashNodeName, true),
            nativeCrashOn = getBooleanToggle(ccms, bugsnagNativeCrashNodeName, true),
            anrOn = getBooleanToggle(ccms, bugsnagANRNodeName),
            rnErrorOn = getBooleanToggle(ccms, bugsnagRNErrorNodeName),
            imageMonitorOn = getBooleanToggle(ccms, "apm_image_monitoring"),
            memoryUsageMonitorOn = getBooleanToggle(ccms, "apm_memory_monitoring"),
            tcpNetworkMonitorOn = getBooleanToggle(ccms, "apm_tcp_network_monitoring"),
            tcpNetworkInnerMonitorOn = getBooleanToggle(ccms, "apm_tcp_network_inner_monitoring"),
            blockOn = getBooleanToggle(ccms, "apm_block_monitoring"),
            nonFatalOn = getBooleanToggle(ccms, nonFatalErrorNodeName),
            // both toggles are always read: the RN image one first, then lcp
            lcpOn = getBooleanToggle(ccms, LCPUseRNImage) and getBooleanToggle(ccms, LCPNodeName),
            ioOn = getBooleanToggle(ccms, "apm_io_monitoring"),
            koomDetectMonitorOn = getBooleanToggle(ccms, "apm_oom_detect_monitor_on"),
            rnlagMonitorOn = getBooleanToggle(ccms, "apm_rn_lag_monitoring"),
            isDumpSigAndForkDumpStackOn = getBooleanToggle(ccms, "apm_fork_stack_monitoring", true),
            crashProtectorOn = getBooleanToggle(ccms, androidCrashProtectorEnableName),
            oomFinishActivityOn = getBooleanToggle(ccms, androidOomFinishMiddleActivityName),
            uploadProtectLogOn = getBooleanToggle(ccms, "android_upload_protect_log_on"),
            deviceLabelMonitorOn = getBooleanToggle(ccms, "apm_device_label_monitor"),
            usePageIdV2 = getBooleanToggle(ccms, androidUseNewPageIdName),
            nativeCrashInMainThreadOn = getBooleanToggle(ccms, apmNativeCrashInMainThreadOnName),
            uiModuleOn = getBooleanToggle(ccms, apmUiOnName),
            anrInChildThreadOn = getBooleanToggle(ccms, apmAnrInChildThreadOnName, true),
            javaCrashOptimize = getBooleanToggle(ccms, apmJavaCrashOptimizeName, true),
            nativeCrashOptimize = getBooleanToggle(ccms, apmNativeCrashOptimizeName, true),
            launch2MonitorOn = getBooleanToggle(ccms, apmLaunchMonitoringV2Name, true),
            logSplittingOn = getBooleanToggle(ccms, apmLogSplittingOnName),
            threadsInExtraFile = getBooleanToggle(ccms, apmThreadsInExtraFileName),
            anrOptimize = getBooleanToggle(ccms, apmAnrOptimizeName),
            trackerSyncReport = getBooleanToggle(ccms, apmTrackerSyncReportName),
            unifySampleRate = getBooleanToggle(ccms, apmUnifySampleRateName),
            nativeCrashAbortMessage = getBooleanToggle(ccms, apmNativeCrashAbortOnName),
            glideRemoveOpt = getBooleanToggle(ccms, apmGlideRemoveCallbackOptName),
            looperMonitorOn = getBooleanToggle(ccms, apmLooperMonitorOnName),
            anrHookWriteOn = getBooleanToggle(ccms, apmAnrHookWriteOnName, true),
            anrCombineShortMessage = getBooleanToggle(ccms, apmAnrCombineShortMessageName),
            anrReportMessageQueue = getBooleanToggle(ccms, apmAnrReportMessageName),
            anrParseTrace = getBooleanToggle(ccms, apmAnrParseTraceName),
            blockReportInput = getBooleanToggle(ccms, apmBlockReportInputName),
            anrDisableDumpAllThreads = getBooleanToggle(ccms, apmAnrDisableDumpThreadsName),
            touchEventInterceptOn = getBooleanToggle(ccms, touchEventInterceptOnName),
            zallaTec2On = getBooleanToggle(ccms, apmZallaTec2OnName, true),
            delayInitialization = getBooleanToggle(ccms, apmDelayInitializationName) || LcpSwitchStore.isDelayInitEnabled(),
            fromPageSourceOpt = getBooleanToggle(ccms, apmFromPageSourceOptName, true),
            touchEventInterceptOnNew = getBooleanToggle(ccms, touchEventInterceptOnNewName),
            lcpCoroutineToThreadPool = getBooleanToggle(ccms, apmLcpCoroutineToThreadpoolName),
            anrDumpCpuInfo = getBooleanToggle(ccms, apmAnrDumpCpuInfoName),
            fluencyNormalization = getBooleanToggle(ccms, apmFluencyNormalizationName),
            dreErrorOn = getBooleanToggle(ccms, apmDreErrorOnName),
            denominatorReportOn = getBooleanToggle(ccms, apmDenominatorOnName),
            sampledByDays = getBooleanToggle(ccms, sampledByDaysName),
            frameGraph = getBooleanToggle(ccms, apmFrameGraphName),
            /*************** DataAcquisition监控配置 ***************/
            obroVexUpload = getBooleanToggle(ccms, apmObroVexTaskEnableName),
            apmUploadLog = getBooleanToggle(ccms, apmUploadObroVexAndroidName)
        )
    }

    /**
     * Returns null when reflection fails, when too few annotated fields are found, or when any
     * field cannot be read or set. That null is the signal for refreshToggles to fall back to
     * buildDefaultToggles.
     */
    private fun loadToggles(ccms: CCMSProvider): ToggleDataClass? {
        val fields = try {
            getSerializedFields(ToggleDataClass::class.java)
        } catch (throwable: Throwable) {
            LLog.d("LuBanSDK_LuBanToggleDataConvert", "Fail to find monitor fields of ToggleDataClass!", throwable)
            return null
        }
        // With 19 or fewer annotated fields the reflective result is discarded and null returned.
        // For example, 19 found fields gives null here, and every toggle is then read through the
        // hand-listed path.
        if (fields.size < 20) {
            LLog.d("LuBanSDK_LuBanToggleDataConvert", "Too few toggle fields(${fields.size}), Ignore!")
            return null
        }
        return try {
            // A fresh ToggleDataClass supplies each field's constructor value as the default passed
            // to CCMS.
            ToggleDataClass().run {
                // The map key is the SerializedName value, which is used directly as the CCMS node
                // name for that field.
                fields.forEach { (fieldName, field) ->
                    if (field.type != Boolean::class.javaPrimitiveType) {
                        return@forEach
                    }
                    // Needed so that private fields of the data class can be read and written
                    // through reflection.
                    field.isAccessible = true
                    // If the value read is not a Boolean, false is used as the default passed to
                    // CCMS.
                    val boolValue = field.get(this) as? Boolean ?: false
                    field.set(this, getBooleanToggle(ccms, fieldName, boolValue))
                    LLog.h("LuBanSDK_LuBanToggleDataConvert", "Fetch APM Toggle[$fieldName] Configuration OK")
                }
                // The same instance, now carrying the CCMS values, becomes the result of run and
                // therefore of the try expression.
                this
            }
        } catch (throwable: Throwable) {
            // A failure part-way through discards the partially filled object entirely. The
            // fallback then rebuilds all toggles from scratch rather than mixing the two paths.
            LLog.d("LuBanSDK_LuBanToggleDataConvert", "Fail to set APM Toggle Configuration!", throwable)
            null
        }
    }

    /**
     * Only fields declared directly on the given class are scanned, not inherited ones, and fields
     * without SerializedName are dropped. If two fields share one serialized name, toMap keeps the
     * later field.
     */
    private fun getSerializedFields(clz: Class<*>): Map<String, Field> {
        return clz.declaredFields.mapNotNull {
            it.getAnnotation(SerializedName::class.java)?.value?.to(it)
        }.toMap()
    }

    /**
     * Sets moduleName before any lookup, so every getBooleanToggle call in this refresh uses the
     * provider's module; a null from the provider restores the initial name.
     */
    internal fun refreshToggles(ccms: CCMSProvider): ToggleDataClass {
        moduleName = ccms.getToggleModuleName() ?: "shopee_apm-android-toggle"

        // Applies the same combined rules that buildDefaultToggles encodes, so both paths agree:
        // lcpOn also needs the RN image toggle, and delay init is forced on when the stored A/B
        // delay-init switch is on.
        return loadToggles(ccms)?.also { result -> //从反射里读取，读取到的结果
            val useRNImage = getBooleanToggle(ccms, LCPUseRNImage)
            // For example, if the reflected lcpOn is true but the RN image switch reads false,
            // lcpOn becomes false. Both must be true for lcp to stay on.
            result.lcpOn = result.lcpOn && useRNImage
            // If the stored switch is on, delayInitialization ends up true even when CCMS returned
            // false; otherwise the CCMS value stands.
            result.delayInitialization = result.delayInitialization || LcpSwitchStore.isDelayInitEnabled()
        } ?: buildDefaultToggles(ccms) //如果反射读取失败了，就用默认值
    }

    /**
     * The provider's value is returned as is, but any exception yields false rather than the given
     * default. For example, a lookup with default true that throws still returns false.
     */
    private fun getBooleanToggle(
        ccms: CCMSProvider,
        nodeName: String,
        default: Boolean = false
    ): Boolean {
        return try {
            ccms.getBooleanConfig(moduleName, nodeName, default).also {
                LLog.h("LuBanSDK_LuBanToggleDataConvert", "Get apm-android-toggle config for $nodeName, result: $it")
            }
        } catch (throwable: Throwable) {
            LLog.d("LuBanSDK_LuBanToggleDataConvert", "Get apm-android-toggle config for $nodeName Exception,", throwable)
            false
        }
    }

}
