/*
 * Builds a CcmsConfig from per-monitor JSON strings that it fetches from a CCMSProvider under the
 * module name stored in this object. It first tries a reflective path: for each
 * SerializedName-annotated field of CcmsConfig, it fetches the JSON stored under that alias and
 * assigns the parsed object to the field. If that path throws, or finds fewer than 20 annotated
 * fields, a fixed list of monitor keys is used instead, and any missing monitor gets its
 * default-constructed object. Either way, locally stored LCP switches are applied last and
 * override the remote LCP values.
 */
package app.luban.impl

import app.ccms.CcmsConfig
import app.ccms.MonitorConfig.BelvaRen
import app.ccms.MonitorConfig.BugsnagMonitor
import app.ccms.MonitorConfig.CommonConfig
import app.ccms.MonitorConfig.CrashProtectConfig
import app.ccms.MonitorConfig.CustomEventMonitor
import app.ccms.MonitorConfig.DenominatorReportMonitor
import app.ccms.MonitorConfig.DeviceLabelMonitor
import app.ccms.MonitorConfig.DreErrorMonitor
import app.ccms.MonitorConfig.FastProfileMonitor
import app.ccms.MonitorConfig.ImageMonitor
import app.ccms.MonitorConfig.IOMonitor
import app.ccms.MonitorConfig.KoomMonitor
import app.ccms.MonitorConfig.LaunchMonitor
import app.ccms.MonitorConfig.Launch2Monitor
import app.ccms.MonitorConfig.LcpMonitor
import app.ccms.MonitorConfig.MemoryUsageMonitor
import app.ccms.MonitorConfig.NetworkMonitor
import app.ccms.MonitorConfig.PageMonitor
import app.ccms.MonitorConfig.RNLagMonitor
import app.ccms.MonitorConfig.StorageMonitor
import app.ccms.MonitorConfig.UiMonitor
import app.json.JsonParser2
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.provider.CCMSProvider
import java.lang.reflect.Field

internal object CcmsConfigConverter {

    /**
     * Shared by every fetchMonitor call. loadCcmsConfig overwrites it on each run, so
     * getModuleName reports the module of the latest load, or this default before any load.
     */
    private var moduleName = "shopee_apm-android"

    fun getModuleName(): String = moduleName

    /**
     * Nothing is cached, so each call fetches every monitor again. Both return paths go through
     * applyLcpOptions, so the local LCP switches win whichever conversion built the config.
     */
    fun loadCcmsConfig(ccmsProvider: CCMSProvider): CcmsConfig {
        moduleName = ccmsProvider.getCCMSModuleName() ?: "shopee_apm-android"

        // Null here means the reflective path gave up as a whole. A result in which only some
        // monitors failed is still returned and used.
        val config: CcmsConfig? = convertByFields(ccmsProvider)

        if (config != null) {
            applyLcpOptions(config)
            return config
        }

        val finalResult = convertByMonitors(ccmsProvider)
        applyLcpOptions(finalResult)
        return finalResult
    }

    private fun convertByFields(ccmsProvider: CCMSProvider): CcmsConfig? {
        val convertMsg = "LuBanSDK_LuBanCcmsDataConvert"

        //用什么Map存储字段上的注解与字段自身
        val resultClazzFields: Map<String, Field> = try {
            // A reflection failure returns null from convertByFields itself, not just from this
            // try expression.
            collectSerializedFields(CcmsConfig::class.java)
        } catch (e: Throwable) {
            LLog.d(convertMsg, "Fail to find monitor fields of CcmsDataClass!", e)
            return null
        }

        // For example, 12 annotated fields makes this path return null, so loadCcmsConfig uses the
        // fixed-key list in convertByMonitors instead.
        if (resultClazzFields.size < 20) {
            LLog.d(convertMsg, "Too few monitor fields(${resultClazzFields.size}), Ignore!")
            return null
        }

        // A throw while creating or filling result discards the whole object, including fields
        // already set, and the caller falls back.
        try {
            val result = CcmsConfig()
            //遍历的时候输出的是一个key-value的格式。key为字段上的注解，value为字段
            resultClazzFields.forEach { (alias, field) ->
                val configType = field.type
                //从不同的monitor拉取配置，并赋值到result
                val config = fetchMonitor(ccmsProvider, alias, configType)
                // When a monitor is null, the field keeps whatever value CcmsConfig() gave it.
                if (config != null) {
                    // Needed because declaredFields also returns private fields, which Field.set
                    // would otherwise reject.
                    field.isAccessible = true
                    field.set(result, config)
                    LLog.h(convertMsg, "Fetch APM Monitor[${alias}] Configuration OK")
                } else {
                    LLog.d(convertMsg, "Fail to fetch APM Monitor[${alias}] Configuration!")
                }
            }
            return result
        } catch (e: Throwable) {
            LLog.d(convertMsg, "Fail to set APM Configuration!", e)
            return null
        }
    }

    /**
     * Fixed mapping of 21 remote keys to constructor parameters. Keys do not always match property
     * names: "block_monitor" fills belvaRen and "launch2_monitor" fills launchMonitor2.
     */
    private fun convertByMonitors(ccmsProvider: CCMSProvider): CcmsConfig {
        val commonConfig = fetchMonitor(ccmsProvider, "common_config", CommonConfig::class.java)
        val launchConfig = fetchMonitor(ccmsProvider, "launch_monitor", LaunchMonitor::class.java)
        val launch2Config = fetchMonitor(ccmsProvider, "launch2_monitor", Launch2Monitor::class.java)
        val storageMonitor = fetchMonitor(ccmsProvider, "storage_monitor", StorageMonitor::class.java)
        val uiMonitor = fetchMonitor(ccmsProvider, "ui_monitor", UiMonitor::class.java)
        val pageMonitor = fetchMonitor(ccmsProvider, "page_monitor", PageMonitor::class.java)
        val networkMonitor = fetchMonitor(ccmsProvider, "network_monitor", NetworkMonitor::class.java)
        val bugsnagMonitor = fetchMonitor(ccmsProvider, "bugsnag_monitor", BugsnagMonitor::class.java)
        val customEventMonitor = fetchMonitor(ccmsProvider, "custom_event_monitor", CustomEventMonitor::class.java)
        val imageMonitor = fetchMonitor(ccmsProvider, "image_monitor", ImageMonitor::class.java)
        val memoryUsageMonitor = fetchMonitor(ccmsProvider, "memory_usage_monitor", MemoryUsageMonitor::class.java)
        val lcpMonitor = fetchMonitor(ccmsProvider, "lcp_monitor", LcpMonitor::class.java)
        val belvaRen = fetchMonitor(ccmsProvider, "block_monitor", BelvaRen::class.java)
        val ioMonitor = fetchMonitor(ccmsProvider, "io_monitor", IOMonitor::class.java)
        val koomMonitor = fetchMonitor(ccmsProvider,  "koom_monitor", KoomMonitor::class.java)
        val rnLagMonitor = fetchMonitor(ccmsProvider, "rnlag_monitor", RNLagMonitor::class.java)
        val crashProtectConfig = fetchMonitor(ccmsProvider, "crash_protector_config", CrashProtectConfig::class.java)

        val deviceLabelMonitor = fetchMonitor(ccmsProvider, "device_label_monitor", DeviceLabelMonitor::class.java)

        val fastProfileMonitor = fetchMonitor(ccmsProvider, "fast_profile_monitor", FastProfileMonitor::class.java)

        val dreErrorMonitor = fetchMonitor(ccmsProvider, "dre_error_monitor", DreErrorMonitor::class.java)

        val denominatorReportMonitor = fetchMonitor(ccmsProvider, "denominator_report_monitor", DenominatorReportMonitor::class.java)

        // Each monitor that could not be fetched or parsed is replaced by its no-argument
        // instance, so this path never passes a null monitor.
        return CcmsConfig(
            commonConfig = commonConfig ?: CommonConfig(),
            launchMonitor = launchConfig ?: LaunchMonitor(),
            launchMonitor2 = launch2Config ?: Launch2Monitor(),
            storageMonitor = storageMonitor ?: StorageMonitor(),
            uiMonitor = uiMonitor ?: UiMonitor(),
            pageMonitor = pageMonitor ?: PageMonitor(),
            networkMonitor = networkMonitor ?: NetworkMonitor(),
            bugsnagMonitor = bugsnagMonitor ?: BugsnagMonitor(),
            customEventMonitor = customEventMonitor ?: CustomEventMonitor(),
            imageMonitor = imageMonitor ?: ImageMonitor(),
            memoryUsageMonitor = memoryUsageMonitor ?: MemoryUsageMonitor(),
            lcpMonitor = lcpMonitor ?: LcpMonitor(),
            belvaRen = belvaRen ?: BelvaRen(),
            ioMonitor = ioMonitor ?: IOMonitor(),
            koomMonitor = koomMonitor ?: KoomMonitor(),
            rnLagMonitor = rnLagMonitor ?: RNLagMonitor(),
            crashProtectConfig = crashProtectConfig ?: CrashProtectConfig(),
            deviceLabelMonitor = deviceLabelMonitor ?: DeviceLabelMonitor(),
            fastProfileMonitor = fastProfileMonitor ?: FastProfileMonitor(),
            dreErrorMonitor = dreErrorMonitor ?: DreErrorMonitor(),
            denominatorReportMonitor = denominatorReportMonitor ?: DenominatorReportMonitor(),
        )
    }

    /**
     * Only the class's own declared fields are seen, not inherited ones. Fields without
     * SerializedName are skipped, and if two fields share an alias, toMap keeps the later one.
     */
    private fun collectSerializedFields(clz: Class<*>): Map<String, Field> {
        return clz.declaredFields
            .mapNotNull { field ->
                field
                    .getAnnotation(SerializedName::class.java)
                    ?.value
                    ?.let { alias -> Pair(alias, field) }
            }
            .toMap()
    }

    /**
     * Returns null in three cases: the provider throws, the string is null or blank, or parsing
     * fails. None of these errors reach the caller.
     */
    private fun <T> fetchMonitor(
        ccmsProvider: CCMSProvider,
        monitorName: String,
        monitorType: Class<T>,
    ): T? {
        val convertMsg = "LuBanSDK_LuBanCcmsDataConvert"

        // An exception from the provider becomes "", so it falls through to the blank check below
        // like a missing value.
        val jsonString = runCatching {
            ccmsProvider.getStringConfig(
                moduleName,
                monitorName,
                ""
            )
        }.onSuccess { result ->
            LLog.h(convertMsg, "Get apm-android config for $monitorName, result json:\n$result")
        }.getOrElse { e ->
            LLog.d(convertMsg, "Get apm-android config for $monitorName Exception,", e)
            ""
        }

        if (jsonString.isNullOrBlank()) return null
        // A parse failure becomes null instead of propagating, so one malformed monitor cannot
        // abort the whole conversion.
        return runCatching {
            JsonParser2.fromJson(jsonString, monitorType)
        }.getOrElse { error ->
            LLog.d(convertMsg, "Parse apm-android config for $monitorName fail.", error)
            null
        }
    }

    /**
     *  根据本地保存的 lcp 开关调整 lcpMonitor 的配置
     */
    private fun applyLcpOptions(result: CcmsConfig) {
        val convertMsg = "LuBanSDK_LuBanCcmsDataConvert"

        // Each switch has its own runCatching, so a failure while reading or applying the first
        // one does not skip the overlap switch. Failures are dropped silently, leaving the remote
        // values as they were.
        runCatching {
            val opt = LcpSwitchStore.getLcpOptValue()
            if (LLog.f()) {
                LLog.c(convertMsg, "updateCcmsLcp $opt")
            }
            // "opt" turns on text and video collection. "opt2" turns on the sequence settings and
            // sets both intervals to 200. "both" applies the two sets together. Any other value
            // leaves lcpMonitor untouched.
            when(opt) {
                "opt" -> {
                    result.lcpMonitor.collectTextView = true
                    result.lcpMonitor.collectVideoView = true
                }
                "opt2" -> {
                    result.lcpMonitor.notCollectSequenceRepeatedly = true
                    result.lcpMonitor.forceCollectLastSequence = true
                    result.lcpMonitor.sequenceTimeInterval = 200
                    result.lcpMonitor.sequencePeriodInterval = 200
                }
                "both" -> {
                    result.lcpMonitor.collectTextView = true
                    result.lcpMonitor.collectVideoView = true
                    result.lcpMonitor.notCollectSequenceRepeatedly = true
                    result.lcpMonitor.forceCollectLastSequence = true
                    result.lcpMonitor.sequenceTimeInterval = 200
                    result.lcpMonitor.sequencePeriodInterval = 200
                }
            }
        }

        runCatching {
            val overlap = LcpSwitchStore.getLcpOverlapValue()
            if (LLog.f()) {
                LLog.c(convertMsg, "updateCcmsLcpOverlap $overlap")
            }
            // Only "opt" has an effect; any other stored value leaves listenEditTextChanged as
            // fetched.
            when(overlap) {
                "opt" -> {
                    result.lcpMonitor.listenEditTextChanged = true
                }
            }
        }
    }
}
