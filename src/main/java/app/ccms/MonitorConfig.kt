/*
 * Holds the remote monitoring configuration as one process-wide singleton. Each nullable property
 * carries one monitor's settings, mapped from a snake_case JSON key through Gson's
 * @SerializedName. All but two fields in the nested data classes have defaults, so a parsed
 * section keeps sensible values for keys it lacks, but a whole section stays null until something
 * assigns it. Classes extending BaseSampleConfig override its sampleRate; the others implement
 * ConfigBase or nothing and name their rates per feature. There is no logic here: readers take a
 * section, null-check it, and read its fields, while the rate vars and mutable maps can still be
 * changed after parsing.
 */
package app.ccms

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * A Kotlin object, so a single instance per class loader holds every section. Each property is a
 * mutable var that starts as null, so any reader must cope with a section that was never set.
 * Assigning a section replaces it wholesale for every reader that fetches it afterwards.
 */
object MonitorConfig {
    /**
     * Read from its own key so it can be sampled apart from the critical and error sections. Its
     * class defaults sampleRate to 1, against 10 for the critical variant and 100 for
     * DreErrorMonitor, although the three classes otherwise share the same four fields.
     */
    @SerializedName("dre_non_fatal_monitor")
    var dreNonFatalMonitor: DreNonFatalMonitor? = null

    /**
     * Its class defaults sampleRate to 10.
     */
    @SerializedName("dre_critical_non_fatal_monitor")
    var dreCriticalNonFatalMonitor: DreCriticalNonFatalMonitor? = null

    /**
     * Its class carries only a sample rate, defaulting to 100, and a white list.
     */
    @SerializedName("denominator_report_monitor")
    var denominatorReportMonitor: DenominatorReportMonitor? = null

    /**
     * LogReport extends nothing, so its sampleRate is a plain var and not an override of
     * BaseSampleConfig's.
     */
    @SerializedName("log_report")
    var logReport: LogReport? = null

    /**
     * The sampled full-load section; its screenshot white list is a map, not a list, even though
     * LcpMonitor uses the same JSON key for a list.
     */
    @SerializedName("full_load_monitor")
    var fullLoadMonitor: FullLoadMonitor? = null

    /**
     * Settings not tied to one monitor; CommonConfig has no supertype, so it is not treated as a
     * sampled config.
     */
    @SerializedName("common_config")
    var commonConfig: CommonConfig? = null

    /**
     * launch_monitor2 and launch_monitor are separate keys with separate classes; either or both
     * may be set, and each is read on its own.
     */
    @SerializedName("launch_monitor2")
    var launchMonitor2: Launch2Monitor? = null

    @SerializedName("launch_monitor")
    var launchMonitor: LaunchMonitor? = null

    /**
     * The sampled storage section; several of its list fields are untyped (List<Any>).
     */
    @SerializedName("storage_monitor")
    var storageMonitor: StorageMonitor? = null

    /**
     * Frame-rate and UI lag settings, including per-scenario rates.
     */
    @SerializedName("ui_monitor")
    var uiMonitor: UiMonitor? = null

    /**
     * Screenshot and blank-page detection settings.
     */
    @SerializedName("page_monitor")
    var pageMonitor: PageMonitor? = null

    /**
     * Carries both HTTP and TCP rates in one class; http_network_monitor and tcp_network_monitor
     * below are separate keys with their own classes.
     */
    @SerializedName("network_monitor")
    var networkMonitor: NetworkMonitor? = null

    @SerializedName("http_network_monitor")
    var httpNetworkMonitor: HttpNetworkMonitor? = null

    @SerializedName("tcp_network_monitor")
    var tcpNetworkMonitor: TcpNetworkMonitor? = null

    /**
     * Crash, ANR and non-fatal rates kept per error type; its class implements ConfigBase instead
     * of BaseSampleConfig.
     */
    @SerializedName("bugsnag_monitor")
    var bugsnagMonitor: BugsnagMonitor? = null

    /**
     * Holds per-event-type rates instead of one overall rate.
     */
    @SerializedName("custom_event_monitor")
    var customEventMonitor: CustomEventMonitor? = null

    @SerializedName("image_monitor")
    var imageMonitor: ImageMonitor? = null

    @SerializedName("memory_usage_monitor")
    var memoryUsageMonitor: MemoryUsageMonitor? = null

    /**
     * Groups leak, ceiling, dump, upload and event settings as nested objects.
     */
    @SerializedName("koom_monitor")
    var koomMonitor: KoomMonitor? = null

    @SerializedName("lcp_monitor")
    var lcpMonitor: LcpMonitor? = null

    /**
     * The JSON key block_monitor does not match this property's name. Only the annotation string
     * decides the mapping, so the property can be renamed freely, but changing the string breaks
     * existing configs.
     */
    @SerializedName("block_monitor")
    var belvaRen: BelvaRen? = null

    /**
     * Per-message, idle-handler and touch-event lag settings.
     */
    @SerializedName("looper_monitor")
    var looperMonitor: LooperMonitor? = null

    @SerializedName("io_monitor")
    var ioMonitor: IOMonitor? = null

    /**
     * The JSON key rnlag_monitor maps here; the class holds a rate, a page list and a white list.
     */
    @SerializedName("rnlag_monitor")
    var rnlagMonitor: RNLagMonitor? = null

    /**
     * Its class reads camelCase JSON keys, unlike most sections, and supplies a DEFAULT instance
     * for callers to fall back on.
     */
    @SerializedName("crash_protector_config")
    var crashProtectorConfig: CrashProtectConfig? = null

    @SerializedName("device_label_monitor")
    var deviceLabelMonitor: DeviceLabelMonitor? = null

    /**
     * The JSON key rn_crash2_monitor does not match this property's name; only the annotation
     * string decides the mapping.
     */
    @SerializedName("rn_crash2_monitor")
    var zallaTec2Monitor: ZallaTec2Monitor? = null

    /**
     * Its class limits reported data through a list of integer reasons.
     */
    @SerializedName("application_exit_monitor")
    var applicationExitMonitor: ApplicationExitMonitor? = null

    @SerializedName("fast_profile_monitor")
    var fastProfileMonitor: FastProfileMonitor? = null

    /**
     * Its class defaults sampleRate to 100, the highest of the three Dre sections.
     */
    @SerializedName("dre_error_monitor")
    var dreErrorMonitor: DreErrorMonitor? = null

    /**
     * Every field has a default, so the Kotlin compiler generates a no-arg constructor that Gson
     * can call; keys absent from the JSON keep these values. The key bgFgReportRate is camelCase,
     * unlike its siblings, so the config must send exactly that spelling. Of the two rates,
     * bgFgReportRate defaults to 100 and foldingStateChangedSampleRate to 0.
     */
    data class CommonConfig(
        @SerializedName("use_out_httpclient_tpl")
        val useOutHttpClientTpl: Boolean = false,
        // 是否强制使用HTTP/1.1
        @SerializedName("force_http1_1")
        val forceHttp11: Boolean = false,
        // 前后台信息上报比例
        @SerializedName("bgFgReportRate")
        val bgFgReportRate: Int = 100,
        // 折叠屏状态变化时上报比例
        @SerializedName("folding_state_changed_sample_rate")
        val foldingStateChangedSampleRate: Int = 0,
    )

    /**
     * Besides the shared rate and white list, it has one duration, launchingDuration, which
     * defaults to 30_000L.
     */
    data class LaunchMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 100,
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        @SerializedName("launching_duration")
        val launchingDuration: Long = 30_000L
    ) : BaseSampleConfig()

    /**
     * sampleRateExtra1 defaults to -1, unlike every other rate in this file, whose defaults lie
     * between 0 and 100; any check on it must cope with a negative value. Its two extra rates and
     * the debug rate are read separately from the main sampleRate. delayTime defaults to 30_000L.
     */
    data class Launch2Monitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 100,
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        @SerializedName("sample_rate_extra1")
        var sampleRateExtra1: Int = -1,
        @SerializedName("sample_rate_extra2")
        var sampleRateExtra2: Int = 100,
        @SerializedName("sample_rate_debug")
        val sampleRateDebug: Int = 100,
        @SerializedName("delay_time")
        val delayTime: Long = 30_000L
    ) : BaseSampleConfig()

    /**
     * sampleInterval is computed as 1000 * 3600 in Int (3,600,000) times 24L, which widens to Long
     * and gives 86,400,000. monitorPaths, folderPaths, reportBlackList and pageIdSummaryFolders
     * are typed List<Any>. Gson therefore fills them with whatever JSON types arrive: strings stay
     * strings, numbers become Double and objects become maps, so callers must check types before
     * casting. The key monitoring_URLs is also read by IOMonitor, but there as List<String>.
     */
    data class StorageMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("sample_interval")
        val sampleInterval: Long = 1000 * 3600 * 24L,
        @SerializedName("monitoring_URLs")
        val monitorPaths: List<Any> = emptyList(),
        // 开关，默认开启
        @SerializedName("monitor_all_folder")
        val monitorAllFolder: Boolean = true,
        @SerializedName("folder_paths")
        val folderPaths: List<Any> = emptyList(),
        // 上报黑名单
        @SerializedName("report_black_list")
        val reportBlackList: List<Any> = emptyList(),
        // 上报数量限制
        @SerializedName("report_max_count")
        val reportMaxCount: Int = 10,
        // 上报磁盘大小限制
        @SerializedName("report_disk_size_threshold")
        val reportDiskSizeThreshold: Int = 0,
        // 聚合pageId的文件夹
        @SerializedName("pageid_summary_folders")
        val pageIdSummaryFolders: List<Any> = emptyList(),
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Several keys differ from their property names: fps_threshold maps to fpsMinThreshold,
     * fps_collect_interval to fpsCollectInternal and lag_threshold to uiLagThreshold. The JSON
     * must use the annotation strings. bucketList is parsed as floats and defaults to empty.
     * scenarioSampleRates lets a rate be set per scenario alongside the overall sampleRate. The
     * single-scroll fields default to a length of 20, a string length of 10000 and a rate of 100.
     */
    data class UiMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // 监控预期fps
        @SerializedName("fps_threshold")
        val fpsMinThreshold: Int = 60,
        // fps采集间隔ms
        @SerializedName("fps_collect_interval")
        val fpsCollectInternal: Long = 5000L,
        // 卡顿时间阈值
        @SerializedName("lag_threshold")
        val uiLagThreshold: Long = 1000L,
        // 触发frameGraph的阈值
        @SerializedName("trigger_frame_graph_threshold")
        val triggerFrameGraphThreshold: Long = 167L,
        // frameGraph收集类型（默认采用0）
        @SerializedName("frame_graph_type")
        val frameGraphType: Int = 0,
        @SerializedName("no_detect_scrolling_page_list")
        val noDetectScrollingPageList: List<String> = emptyList(),
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        @SerializedName("bucket_list")
        val bucketList: List<Float> = emptyList(),
        // 按场景控制采样的场景和采样率
        @SerializedName("scenario_sample_rate_list")
        val scenarioSampleRates: List<FpsScenarioRate> = emptyList(),
        // 只采单次滑动
        @SerializedName("single_scroll_pages")
        val singleScrollPages: List<String> = emptyList(),
        // 帧序列长度
        @SerializedName("single_scroll_length")
        val singleScrollLength: Int = 20,
        // 单次滑动的帧序列字符串长度
        @SerializedName("single_scroll_string_length")
        val singleScrollStringLength: Int = 10000,
        // 单次滑动的采样率
        @SerializedName("single_scroll_sample")
        val singleScrollSample: Int = 100
    ) : BaseSampleConfig() {

        // scenario has no default, so unlike most classes here this one gets no generated no-arg
        // constructor. sampleWhiteList is nullable with a null default, unlike the outer white
        // lists, so readers must handle null as well as an empty list.
        data class FpsScenarioRate(
            // 场景名
            @SerializedName("scenario")
            val scenario: String,
            // 采样率
            @SerializedName("sample_rate")
            var sampleRate: Int = 0,
            // 采样白名单
            @SerializedName("sample_white_list")
            val sampleWhiteList: List<String>? = null
        )
    }

    /**
     * screenshotThreshold and screenshotDetectionConfig default to freshly built nested instances.
     * pageIdDetectionConfig defaults to a new HashMap on each construction, because Kotlin
     * evaluates default expressions per call, so instances never share one map. It maps string
     * keys to their own detection configs, which can differ from the shared
     * screenshotDetectionConfig. The property page_black_list keeps a snake_case name.
     * compressSize defaults to 0.5f and compressQuality to 50. blankPageSampleRate defaults to 0
     * while screenshotSampleRate defaults to 100.
     */
    data class PageMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // 截图检测间隔
        @SerializedName("screenshot_time_interval")
        val detectionTimeInterval: Long = 1000L,
        // 检测最大次数
        @SerializedName("screenshot_try_count")
        val detectionTryCount: Int = 10,
        @SerializedName("screenshot_rate_threshold")
        val screenshotThreshold: ScreenshotThreshold = ScreenshotThreshold(),
        @SerializedName("image_detection_config")
        val screenshotDetectionConfig: ScreenShotDetectionConfig = ScreenShotDetectionConfig(),
        @SerializedName("page_detection_config")
        val pageIdDetectionConfig: Map<String, ScreenShotDetectionConfig> = HashMap(),
        // 黑名单
        @SerializedName("page_black_list")
        val page_black_list: List<String> = emptyList(),
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 待检测白屏页面列表
        @SerializedName("blank_page_list")
        val blankPageList: List<String> = emptyList(),
        // 待检测白屏页面配置采样率
        @SerializedName("blank_page_sample_rate")
        var blankPageSampleRate: Int = 0,
        @SerializedName("compress_size")
        val compressSize: Float = 0.5f,
        @SerializedName("compress_quality")
        val compressQuality: Int = 50,
        @SerializedName("screenshot_sample_rate")
        var screenshotSampleRate: Int = 100
    ) : BaseSampleConfig() {

        /**
         * defaultThreshold is 0.8 and each specific entry's rate also defaults to 0.8, so an entry
         * sent without a rate does not change the threshold.
         */
        data class ScreenshotThreshold(
            // 默认截图阈值
            @SerializedName("default")
            val defaultThreshold: Double = 0.8,
            @SerializedName("specific")
            val specific: List<ScreenshotThresholdSpecific> = emptyList()
        )

        /**
         * pageId is nullable and defaults to null, so an entry may arrive without one; readers
         * matching on it must allow for null.
         */
        data class ScreenshotThresholdSpecific(
            @SerializedName("page_id")
            val pageId: String? = null,
            @SerializedName("rate")
            val rate: Double = 0.8
        )

        /**
         * All five fields have defaults: deviation 0, miniValidCount 1, mainColorRatioThreshold
         * 0.8, and widthSegCount and heightSegCount 3 each. The class is used both as the
         * page-wide config and as the value type of pageIdDetectionConfig.
         */
        data class ScreenShotDetectionConfig(
            @SerializedName("deviation")
            val deviation: Int = 0,
            // 每个分段有效颜色最少个数
            @SerializedName("mini_valid_count")
            val miniValidCount: Int = 1,
            // 主色占比阈值，默认0.80
            @SerializedName("main_color_ratio")
            val mainColorRatioThreshold: Double = 0.8,
            @SerializedName("width_seg_count")
            val widthSegCount: Int = 3,
            @SerializedName("height_seg_count")
            val heightSegCount: Int = 3
        )
    }

    /**
     * All four rates default to 0. Only sampleRate and tcpSampleRate are vars; the two crucial
     * rates are vals. urlWhiteList is a MutableMap of string keys to Int values, so its contents
     * can be changed after parsing. Each instance built with the default gets its own new HashMap.
     */
    data class NetworkMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("crucial_sample_rate")
        val crucialSampleRate: Int = 0,
        @SerializedName("tcp_sample_rate")
        var tcpSampleRate: Int = 0,
        @SerializedName("crucial_tcp_sample_rate")
        val crucialTcpSampleRate: Int = 0,
        // http请求采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        @SerializedName("url_white_list")
        val urlWhiteList: MutableMap<String, Int> = HashMap()
    ) : BaseSampleConfig()

    /**
     * Same shape as NetworkMonitor minus the TCP and crucial rates, read from its own key. Its
     * urlWhiteList is likewise a per-instance MutableMap.
     */
    data class HttpNetworkMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // http请求采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        @SerializedName("url_white_list")
        val urlWhiteList: MutableMap<String, Int> = HashMap()
    ) : BaseSampleConfig()

    /**
     * Only a rate, defaulting to 0, and a white list; it is read from its own key, separate from
     * NetworkMonitor's tcpSampleRate.
     */
    data class TcpNetworkMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // tcp采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Implements ConfigBase rather than BaseSampleConfig, so it has no shared sampleRate; each
     * error type has its own rate, attribute rate, log rate and white list. The main rates (java,
     * native, anr, rn and both non-fatal rates) are vars, while the attribute and log rates are
     * vals. anrVersionSampleList has Int keys, but JSON object keys are strings, so Gson parses
     * each key as an integer; a key that is not a number fails parsing. getTimeOfErrorStart
     * defaults to 30_000L.
     */
    data class BugsnagMonitor(
        @SerializedName("java_sample_rate")
        var javaSampleRate: Int = 100,
        @SerializedName("crash_attribute_sample_rate")
        val crashAttributeSampleRate: Int = 100,
        @SerializedName("java_log_sample_rate")
        val javaLogSampleRate: Int = 0,
        @SerializedName("native_sample_rate")
        var nativeSampleRate: Int = 100,
        @SerializedName("native_log_sample_rate")
        val nativeLogSampleRate: Int = 0,
        @SerializedName("anr_sample_rate")
        var anrSampleRate: Int = 0,
        @SerializedName("anr_attribute_sample_rate")
        val anrAttributeSampleRate: Int = 100,
        @SerializedName("anr_log_sample_rate")
        val anrLogSampleRate: Int = 0,
        // anr分版本采样率
        @SerializedName("anr_version_sample_rate")
        val anrVersionSampleList: MutableMap<Int, Int> = HashMap(),
        @SerializedName("anr_google_call")
        val anrGoogleCall: Boolean = false,
        @SerializedName("rn_sample_rate")
        var rnSampleRate: Int = 0,
        @SerializedName("non_fatal_rate")
        var nonFatalRate: Int = 0,
        @SerializedName("non_fatal_critical_rate")
        var nonFatalCriticalRate: Int = 0,
        @SerializedName("non_fatal_attribute_sample_rate")
        val nonFatalAttributeSampleRate: Int = 100,
        @SerializedName("non_fatal_critical_attribute_sample_rate")
        val nonFatalCriticalAttributeSampleRate: Int = 100,
        @SerializedName("non_fatal_critical_log_rate")
        val nonFatalCriticalLogRate: Int = 0,
        @SerializedName("java_sample_white_list")
        val javaSampleWhiteList: List<String> = emptyList(),
        @SerializedName("native_sample_white_list")
        val nativeSampleWhiteList: List<String> = emptyList(),
        @SerializedName("anr_sample_white_list")
        val anrSampleWhiteList: List<String> = emptyList(),
        @SerializedName("rn_sample_white_list")
        val rnSampleWhiteList: List<String> = emptyList(),
        @SerializedName("non_fatal_sample_white_list")
        val nonFatalSampleWhiteList: List<String> = emptyList(),
        // anr时不采集主线程java堆栈的黑名单（默认空）
        @SerializedName("anr_dump_java_stacktrace_blacklist")
        val anrDumpJavaStacktraceBlackList: List<String> = emptyList(),
        // 是否禁用采集ANR发生瞬间的主线程堆栈
        @SerializedName("disable_anr_dump_main_stacktrace")
        val disableAnrDumpMainStackTrace: Boolean = false,
        // 获取应用内的启动时长
        @SerializedName("get_time_of_error_start")
        val getTimeOfErrorStart: Long = 30_000L
    ) : ConfigBase

    /**
     * Holds no overall rate, only a list with one EventTypeRate per event type. With the default
     * empty list, there is no rate for any event type.
     */
    data class CustomEventMonitor(@SerializedName("sample_rate_list")
                      val sampleRates: List<EventTypeRate> = emptyList()) : ConfigBase {

        /**
         * Every field has a default, so an entry sent without event_type gets eventType 0 and one
         * without sample_rate gets 0. sampleWhiteList is nullable and defaults to null, unlike
         * most white lists here.
         */
        data class EventTypeRate(// 事件类型
            @SerializedName("event_type")
            val eventType: Int = 0,// 采样率
            @SerializedName("sample_rate")
            var sampleRate: Int = 0,
            @SerializedName("sample_white_list")
            val sampleWhiteList: List<String>? = null
        )
    }

    /**
     * At the defaults, sampleInterval is 1000 and reportInterval is 60_000, so one report period
     * spans 60,000 / 1,000 = 60 sample intervals. Both interval fields are vars and can be
     * adjusted after parsing. threadCellingCount defaults to 450 and startRecordDelay to 60_000L.
     */
    data class MemoryUsageMonitor(
        // 采集间隔
        @SerializedName("sample_interval")
        var sampleInterval: Long = 1000L,
        // 上报间隔
        @SerializedName("report_interval")
        var reportInterval: Long = 60_000L,
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("thread_name_sample_rate")
        val threadNameSampleRate: Int = 0,
        @SerializedName("thread_celling_count")
        val threadCellingCount: Int = 450,
        @SerializedName("start_record_delay")
        val startRecordDelay: Long = 60_000L,
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Each of the five groups defaults to its own freshly built instance. A JSON object that omits
     * a group therefore still gives that group its defaults, because the generated no-arg
     * constructor runs first. Only Dump and Event carry their own sample rate and white list.
     */
    data class KoomMonitor(
        @SerializedName("leak")
        val leak: Leak = Leak(),
        @SerializedName("celling")
        val celling: Celling = Celling(),
        @SerializedName("dump")
        val dump: Dump = Dump(),
        @SerializedName("upload")
        val upload: Upload = Upload(),
        @SerializedName("event")
        val event: Event = Event()
    ) : ConfigBase {

        /**
         * maxDetectedCount defaults to 5 and sampleInterval to 60_000L.
         */
        data class Leak(
            @SerializedName("max_detected_count")
            val maxDetectedCount: Int = 5,
            @SerializedName("sample_interval")
            val sampleInterval: Long = 60_000L
        )

        /**
         * Pairs each threshold with a count. Heap, fd, thread and vm each have a
         * max-over-threshold count of 3. heapRatioThreshold (0.85) sits below
         * heapMaxRatioThreshold (0.95). fdThreshold defaults to 900, above threadThreshold's 750.
         * deviceAvailableMemoryRatioThreshold (0.05) has no count partner.
         */
        data class Celling(
            @SerializedName("sample_interval")
            val sampleInterval: Long = 15_000L,
            @SerializedName("heap_max_ratio_threshold")
            val heapMaxRatioThreshold: Float = 0.95f,
            @SerializedName("heap_max_delta_threshold")
            val heapMaxDeltaThreshold: Long = 307_200L,
            @SerializedName("fd_threshold")
            val fdThreshold: Int = 900,
            @SerializedName("fd_max_over_threshold_count")
            val fdMaxOvertThresholdCount: Int = 3,
            @SerializedName("heap_ratio_threshold")
            val heapRatioThreshold: Float = 0.85f,
            @SerializedName("heap_max_over_threshold_count")
            val heapMaxOvertThresholdCount: Int = 3,
            @SerializedName("device_available_memory_ratio_threshold")
            val deviceAvailableMemoryRatioThreshold: Float = 0.05f,
            @SerializedName("thread_threshold")
            val threadThreshold: Int = 750,
            @SerializedName("thread_max_over_threshold_count")
            val threadMaxOvertThresholdCount: Int = 3,
            @SerializedName("vm_rate_threshold")
            val vmRateThreshold: Float = 0.9f,
            @SerializedName("vm_max_over_threshold_count")
            val vmMaxOvertThresholdCount: Int = 3
        )

        /**
         * dumpOn defaults to false while sampleRate defaults to 100, so the two are separate
         * settings. dumpPeriodPerVersion and dumpMaxCountPerVersion are both keyed per version.
         * Note the key spelling dump_peroid_per_version, which the JSON must match exactly.
         */
        data class Dump(
            @SerializedName("dump_on")
            val dumpOn: Boolean = false,
            @SerializedName("sample_rate")
            var sampleRate: Int = 100,
            @SerializedName("dump_peroid_per_version")
            val dumpPeriodPerVersion: Long = 1_296_000_000L,
            @SerializedName("dump_max_count_per_version")
            val dumpMaxCountPerVersion: Int = 3,
            @SerializedName("sample_white_list")
            val sampleWhiteList: List<String> = emptyList()
        )

        /**
         * uploadOnlyWifi defaults to true, and all three size and interval values are Long.
         */
        data class Upload(
            @SerializedName("upload_only_wifi")
            val uploadOnlyWifi: Boolean = true,
            @SerializedName("upload_retry_interval")
            val uploadRetryInterval: Long = 300_000L,
            @SerializedName("max_local_save_interval")
            val maxLocalSaveInterval: Long = 604_800_000L,
            @SerializedName("upload_file_max_size")
            val uploadFileMaxSize: Long = 100L
        )

        /**
         * A sample rate (default 100) and white list for events, separate from the one in Dump.
         */
        data class Event(
            @SerializedName("sample_rate")
            var sampleRate: Int = 100,
            @SerializedName("sample_white_list")
            val sampleWhiteList: List<String> = emptyList()
        )
    }

    /**
     * The three banner diff percentages all default to 0.9. At the defaults the sequence settings
     * are: time interval 100, collect interval 5, max count 100 and period interval 300.
     * sequencePeriodEnable defaults to true. Several flags are vars, so they can be switched after
     * parsing, while the rest are vals. fullyRenderedConfig is a per-instance MutableMap of string
     * keys to Long values. tabViewBlackList defaults to a new ArrayList rather than emptyList().
     * The screenshot white list here is a List<String>, whereas FullLoadMonitor reads the same key
     * as a map.
     */
    data class LcpMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // banner模式开关
        @SerializedName("banner_toggle")
        val bannerToggle: Boolean = false,
        // banner场景，两图只差异宽的百分比
        @SerializedName("diff_percent_width")
        val diffPercentWidth: Double = 0.9,
        // banner场景，两图只差异高的百分比
        @SerializedName("diff_percent_height")
        val diffPercentHeight: Double = 0.9,
        // banner场景，两图只差异y的百分比
        @SerializedName("diff_percent_y")
        val diffPercentY: Double = 0.9,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // lcp 渲染序列采样率
        @SerializedName("lcp_sequence_sample_rate")
        var sequenceSampleRate: Int = 100,
        // lcp 渲染序列采样间隔
        @SerializedName("lcp_sequence_time_interval")
        var sequenceTimeInterval: Long = 100L,
        @SerializedName("lcp_sequence_collect_interval")
        val sequenceCollectInterval: Long = 5L,
        @SerializedName("lcp_sequence_max_count")
        val sequenceMaxCount: Int = 100,
        // LCP屏幕截图渲染序列是否定时收集屏幕截图渲染序列，默认开启
        @SerializedName("lcp_sequence_period_enable")
        val sequencePeriodEnable: Boolean = true,
        // LCP截图渲染序列定时收集时间，默认300
        @SerializedName("lcp_sequence_period_interval")
        var sequencePeriodInterval: Long = 300L,
        // LCP截图采样率，默认0
        @SerializedName("screenshot_sample_rate")
        var sequenceScreenShotSampleRate: Int = 0,
        // LCP截图采集页面PageId白名单
        @SerializedName("screenshot_page_id_white_list")
        val sequenceScreenShotWhiteList: List<String> = emptyList(),
        // 是否移除ImageView渲染上的sdk资源限制
        @SerializedName("remove_image_sdk_restriction")
        val removeImageSdkRestriction: Boolean = true,
        // 是否文字渲染，默认开启
        @SerializedName("collect_text_view")
        var collectTextView: Boolean = true,
        // 是否视频渲染，默认开启
        @SerializedName("collect_video_view")
        var collectVideoView: Boolean = true,
        // 是否收集WebView渲染范围，默认关闭
        @SerializedName("collect_web_view")
        val collectWebView: Boolean = false,
        // 根据LCP渲染序列计算白屏时间
        @SerializedName("blank_screen_time")
        val blankScreenTime: Long = 5_000L,
        // 是否不重复采集LCP渲染序列
        @SerializedName("not_collect_sequence_repeatedly")
        var notCollectSequenceRepeatedly: Boolean = false,
        // 是否强制采集最后一帧渲染序列，默认关闭
        @SerializedName("force_collect_last_sequence")
        var forceCollectLastSequence: Boolean = false,
        // LCP精准优化开关
        @SerializedName("accuracy_optimization")
        val accuracyOptimization: Boolean = false,
        // 是否监听输入框的变化，默认关闭
        @SerializedName("listen_edit_text_changed")
        var listenEditTextChanged: Boolean = false,
        // 是否计算视图重叠面积，默认关闭
        @SerializedName("cal_overlapping_area")
        var calOverlappingArea: Boolean = false,
        // 全渲染Lcp白名单
        @SerializedName("fully_rendered_white_list")
        val fullyRenderedWhiteList: List<String> = emptyList(),
        // 是否收集全渲染指标
        @SerializedName("fully_rendered_sample_rate")
        val fullyRenderedSampleRate: Int = 0,
        // 图片叠加面积是否进行计算
        @SerializedName("fully_rendered_overlapping_area")
        val fullyRenderedOverlappingArea: Boolean = false,
        @SerializedName("fully_rendered_config")
        val fullyRenderedConfig: MutableMap<String, Long> = HashMap(),
        @SerializedName("tab_view_black_list")
        val tabViewBlackList: List<String> = ArrayList()
    ) : BaseSampleConfig()

    /**
     * uiLagStackThreshold (900) is 100 below uiLagThreshold (1000), so at the defaults the stack
     * threshold is crossed first. inputSampleRate is a var defaulting to 0, separate from
     * sampleRate; attributeSampleRate defaults to 100.
     */
    data class BelvaRen(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("attribute_sample_rate")
        val attributeSampleRate: Int = 100,
        @SerializedName("input_sample_rate")
        var inputSampleRate: Int = 0,
        // 卡顿时间阈值
        @SerializedName("lag_threshold")
        val uiLagThreshold: Long = 1000L,
        // 卡顿堆栈时间阈值
        @SerializedName("lag_stack_threshold")
        val uiLagStackThreshold: Long = 900L,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * maxMonitorInterval is TimeUnit.SECONDS.toMillis(30), which is 30,000. The three on/off
     * switches and messageSampleRate are vars defaulting to off or 0. The idle, lag, idle-handler
     * and touch-event intervals all default to 500. touchEventInterceptMinInterval (4,000) is
     * below touchEventInterceptMaxInterval (15,000).
     */
    data class LooperMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("message_on")
        var messageOn: Boolean = false,
        @SerializedName("message_sample_rate")
        var messageSampleRate: Int = 0,
        @SerializedName("idle_handler_on")
        var idleHandlerOn: Boolean = false,
        @SerializedName("touch_event_on")
        var touchEventOn: Boolean = false,
        @SerializedName("message_idle_interval")
        val messageIdleInterval: Long = 500L,
        @SerializedName("message_lag_interval")
        val messageLagInterval: Long = 500L,
        @SerializedName("message_aggregate_threshold")
        val messageAggregateThreshold: Long = 20L,
        @SerializedName("max_monitor_length")
        val maxMonitorLength: Long = 300L,
        @SerializedName("max_monitor_interval")
        val maxMonitorInterval: Long = TimeUnit.SECONDS.toMillis(30),
        @SerializedName("idle_handler_lag_interval")
        val idleHandlerLagInterval: Long = 500L,
        @SerializedName("touch_event_lag_interval")
        val touchEventLagInterval: Long = 500L,
        @SerializedName("max_stack_trace_cache_size")
        val maxStackTraceCacheSize: Int = 20,
        @SerializedName("touch_event_intercept_min_interval")
        val touchEventInterceptMinInterval: Long = 4_000L,
        @SerializedName("touch_event_intercept_max_interval")
        val touchEventInterceptMaxInterval: Long = 15_000L
    ) : BaseSampleConfig()

    /**
     * Reads monitoring_URLs as List<String>, while StorageMonitor reads the same key as List<Any>.
     * Each section parses the key independently. monitorExternalFolder defaults to true.
     */
    data class IOMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("monitoring_URLs")
        val monitorPaths: List<String> = emptyList(),
        // 开关， 默认开启
        @SerializedName("monitor_external_folder")
        val monitorExternalFolder: Boolean = true,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Holds a rate, a list of pages and a white list. Its noDetectScrollingPageList is read from
     * the same key as UiMonitor's but belongs to this section.
     */
    data class RNLagMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("no_detect_scrolling_page_list")
        val noDetectScrollingPageList: List<String> = emptyList(),
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Its JSON keys are camelCase, unlike most of the file. restartTimeInterval is a nullable Int
     * defaulting to null. crashInfos defaults to an empty list, so nothing matches until entries
     * arrive. The class implements ConfigBase, and so does each nested CrashInfo.
     */
    data class CrashProtectConfig(
        @SerializedName("restartTimeInterval")
        val restartTimeInterval: Int? = null,
        @SerializedName("protectBgCrash")
        val protectBgCrash: Boolean = false,
        @SerializedName("killBgDuration")
        val killBgDuration: Long = 0,
        @SerializedName("protectChildThreadCrash")
        val protectChildThreadCrash: Boolean = false,
        @SerializedName("crashInfos")
        val crashInfos: List<CrashInfo> = emptyList()
    ) : ConfigBase {

        // DEFAULT differs from a no-arg instance only in restartTimeInterval, which is -1 instead
        // of null. All its fields are vals, so the shared instance cannot be reassigned field by
        // field.
        companion object {
            @JvmField
            val DEFAULT = CrashProtectConfig(
                restartTimeInterval = -1,
                protectBgCrash = false,
                killBgDuration = 0,
                protectChildThreadCrash = false
            )
        }

        // id has no default, so this class gets no generated no-arg constructor. message,
        // stackInfoMD5, crashCountThreshold, crashTimeInterval and processNames are nullable, so
        // readers must handle null. minVersion and maxVersion both default to 0. The JSON key
        // processName maps to the plural property processNames.
        data class CrashInfo(@SerializedName("minVersion")
                             val minVersion: Long = 0,
                             @SerializedName("maxVersion")
                             val maxVersion: Long = 0,
                             @SerializedName("id")
                             val id: String,
                             @SerializedName("message")
                             val message: String? = null,
                             @SerializedName("topNLineToMatch")
                             val topNLineToMatch: Int = 0,
                             @SerializedName("stackInfoMD5")
                             val stackInfoMD5: String? = null,
                             @SerializedName("crashCountThreshold")
                             val crashCountThreshold: Int? = null,
                             @SerializedName("crashTimeInterval")
                             val crashTimeInterval: Long? = null,
                             @SerializedName("protectType")
                             val protectType: Int = 0,
                             @SerializedName("matchLineNum")
                             val matchLineNum: Boolean = false,
                             @SerializedName("processName")
                             val processNames: String? = null,
                             @SerializedName("recursivelySearch")
                             val recursivelySearch: Boolean = false) : ConfigBase
    }

    /**
     * Implements ConfigBase and declares sampleRate as its own var rather than overriding
     * BaseSampleConfig. updateInterval is an Int defaulting to 7, unlike the Long intervals
     * elsewhere. condition defaults to a fresh ScoreTaskCondition.
     */
    data class DeviceLabelMonitor(
        @SerializedName("sample_rate")
        var sampleRate: Int = 0,
        @SerializedName("update_interval")
        val updateInterval: Int = 7,
        @SerializedName("score_task_on")
        val scoreTaskOn: Boolean = false,
        @SerializedName("condition")
        val condition: ScoreTaskCondition = ScoreTaskCondition(),
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : ConfigBase {

        /**
         * startHour defaults to 2 and endHour to 4, and all four check flags default to true. The
         * key check_Time has a capital T, which the JSON must match exactly.
         */
        data class ScoreTaskCondition(
            @SerializedName("start_hour")
            val startHour: Int = 2,
            @SerializedName("end_hour")
            val endHour: Int = 4,
            @SerializedName("check_Time")
            val checkTime: Boolean = true,
            @SerializedName("check_battery")
            val checkBattery: Boolean = true,
            @SerializedName("check_screen_on")
            val checkScreenOn: Boolean = true,
            @SerializedName("check_temperature")
            val checkTemperature: Boolean = true
        )
    }

    /**
     * Same four fields as the Dre monitors below, with sampleRate defaulting to 100.
     * recordNativeThreads defaults to false.
     */
    data class ZallaTec2Monitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 100,
        @SerializedName("attribute_sample_rate")
        val attributeSampleRate: Int = 100,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 是否采集native线程信息
        @SerializedName("record_native_threads")
        val recordNativeThreads: Boolean = false
    ) : BaseSampleConfig()

    /**
     * 应用退出信息监控配置
     *
     */
    data class ApplicationExitMonitor(
        // 采样率，用于控制是否开启应用退出数据收集
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // 采样白名单，配合采样率一起工作
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 控制上报的数据范围
        @SerializedName("report_reason_list")
        val reportReasonList: List<Int> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Three separate rate vars default to 0: the overall rate, the ANR rate and the block rate.
     * Two further fps rates are vals, also defaulting to 0. The key sampling_interval maps to
     * interval, which defaults to 50; maxStackCount defaults to 600.
     */
    data class FastProfileMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        @SerializedName("anr_sample_rate")
        var anrSampleRate: Int = 0,
        @SerializedName("block_sample_rate")
        var blockSampleRate: Int = 0,
        // 正常帧率的采样率
        @SerializedName("fps_normal_sample_rate")
        val fpsNormalSampleRate: Int = 0,
        // 滑动时掉帧的采样率
        @SerializedName("fps_scroll_sample_rate")
        val fpsScrollSampleRate: Int = 0,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 最大收集堆栈数量
        @SerializedName("max_stack_count")
        val maxStackCount: Long = 600L,
        // 采样间隔
        @SerializedName("sampling_interval")
        val interval: Long = 50L
    ) : BaseSampleConfig()

    /**
     * Shares its fields with DreNonFatalMonitor and DreCriticalNonFatalMonitor. The only default
     * that differs is sampleRate: 100 here, 1 and 10 there.
     */
    data class DreErrorMonitor(
        // 采样率
        @SerializedName("sample_rate")
        override var sampleRate: Int = 100,
        @SerializedName("attribute_sample_rate")
        val attributeSampleRate: Int = 100,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 是否采集native线程信息
        @SerializedName("record_native_threads")
        val recordNativeThreads: Boolean = false
    ) : BaseSampleConfig()

    /**
     * sampleRate defaults to 1, the lowest of the three Dre classes.
     */
    data class DreNonFatalMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 1,
        @SerializedName("attribute_sample_rate")
        val attributeSampleRate: Int = 100,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 是否采集native线程信息
        @SerializedName("record_native_threads")
        val recordNativeThreads: Boolean = false
    ) : BaseSampleConfig()

    /**
     * sampleRate defaults to 10, between the non-fatal (1) and error (100) classes.
     */
    data class DreCriticalNonFatalMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 10,
        @SerializedName("attribute_sample_rate")
        val attributeSampleRate: Int = 100,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 是否采集native线程信息
        @SerializedName("record_native_threads")
        val recordNativeThreads: Boolean = false
    ) : BaseSampleConfig()

    /**
     * Carries only a rate, defaulting to 100, and a white list.
     */
    data class DenominatorReportMonitor(
        // 采样率
        @SerializedName("sample_rate")
        override var sampleRate: Int = 100,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Carries only a rate, defaulting to 0, and a white list.
     */
    data class ImageMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    ) : BaseSampleConfig()

    /**
     * Has no supertype, so sampleRate is a plain var defaulting to 100. Both poll intervals are 5
     * * 60 * 1000L, which is 300,000. pullTrackSampleRate defaults to 0, separate from sampleRate.
     */
    data class LogReport(
        // 采样率
        @SerializedName("sample_rate")
        var sampleRate: Int = 100,
        // 主动拉取用户日志任务采样率，满足采样才进行拉取任务，进行轮询
        @SerializedName("pull_track_sample_rate")
        val pullTrackSampleRate: Int = 0,
        // 轮询拉取配置下发间隔
        @SerializedName("poll_pull_config_interval")
        val pollPullConfigInterval: Long = 5 * 60 * 1000L,
        // 轮询任务重试时间间隔
        @SerializedName("poll_retry_log_task_interval")
        val pollRetryLogTaskInterval: Long = 5 * 60 * 1000L,
        // 采样白名单
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList()
    )

    /**
     * sampleRateWithUUID, stagesSampleRate and screenShotSampleRate are vars defaulting to 0,
     * separate from sampleRate. periodInterval defaults to 200. screenShotWhiteList reads
     * screenshot_page_id_white_list as a map of string keys to Int values, built as a new HashMap
     * per instance. LcpMonitor reads the same key as a plain string list. tabViewBlackList
     * defaults to a new ArrayList.
     */
    data class FullLoadMonitor(
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0,
        // 双采开关的全局用户id采样率
        @SerializedName("sample_rate_with_uuid")
        var sampleRateWithUUID: Int = 0,
        @SerializedName("sample_white_list")
        val sampleWhiteList: List<String> = emptyList(),
        // 轮训时间
        @SerializedName("period_interval")
        val periodInterval: Long = 200L,
        // 检测时长，默认不限制
        @SerializedName("detection_duration")
        val detectionDuration: Long = 0L,
        // 是否收集WebView渲染范围
        @SerializedName("collect_web_view")
        val collectWebView: Boolean = false,
        // 是否计算视图重叠面积
        @SerializedName("cal_overlapping_area")
        val calOverlappingArea: Boolean = false,
        // 是否采集阶段数据
        @SerializedName("stages_sample_rate")
        var stagesSampleRate: Int = 0,
        // 是否进行截图
        @SerializedName("screenshot_sample_rate")
        var screenShotSampleRate: Int = 0,
        // 指定页面执行截图
        @SerializedName("screenshot_page_id_white_list")
        val screenShotWhiteList: MutableMap<String, Int> = HashMap(),
        // 忽略采集的标签页列表
        @SerializedName("tab_view_black_list")
        val tabViewBlackList: List<String> = ArrayList()
    ) : BaseSampleConfig()
}
