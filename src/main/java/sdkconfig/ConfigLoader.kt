/*
 * Fetches the SDK's remote configuration and caches it in preferences so the next launch can
 * decide whether monitoring turns on. loadConfig waits for the startup config gate and skips the
 * request while the cached config is unexpired and the user is unchanged. Otherwise it builds a
 * DeviceInfo request from the cached checksums and sample rate, and fetchRemoteConfig posts it as
 * JSON with a ConfigFetchCallback. On success the callback stores expiry, special and user config,
 * public key, time offset and log settings, then handleConfigResponse records whether the config
 * enables monitoring. All steps share one preferences store, committed at the end of each
 * response.
 */
package sdkconfig

import android.os.SystemClock
import app.apm.upload.DemUploader
import app.apm.upload.JsonUploader
import app.normezo.SpecConfigCache
import app.normezo.UserConfigCache
import app.cache.DebugViewHolder
import app.device.Feature
import app.device.StreamUtils
import app.devicestats.TaskRecord
import app.gson.GsonHolder
import app.gson.toDefaultJson
import app.log.LogConfigNotifier
import app.log.LogConfigStore
import app.monitor.config.ConfigMonitorEvent
import app.monitor.config.ConfigMonitorExtraInfo
import apm.report.model.DeviceInfo
import apm.report.model.SampleConfig
import apm.report.model.VersionInfo2
import apm.reporter.CommonInfoMonitor
import normezo.configReport
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.dem.reporter.config.ConfigTips
import sdk.ApmSdk
import dem.report.callback.DefaultReportCallback
import dem.report.callback.ReportCallback
import monitor.config2.SpecConfig
import monitor.config2.UserConfig
import remoteconfig.ConfigResponse
import apm.startup.ApmStartupGates
import config.ApmConfig
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

internal object ConfigLoader {

    private const val TAG = "SDKConfig"
    private const val SP_KEY_CONFIG = "sp_key_config"
    private const val SP_KEY_CONFIG_ENABLE = "sp_key_config_enable"
    private const val SP_KEY_CONFIG_TIPS = "sp_key_config_tips"
    private const val SP_KEY_DEM_CONFIG_EXPIRATION = "sp_key_dem_config_expiration"
    private const val SP_KEY_DEM_CONFIG_LAST_TIME = "sp_key_dem_config_last_time"
    private const val SP_KEY_DEM_CONFIG_KEEP_TIME = "sp_key_dem_config_keep_time"
    private const val SP_KEY_DEM_CONFIG_IS_SAMPLED = "sp_key_dem_config_is_sampled"
    private const val SP_KEY_DEM_CONFIG_IS_VIP = "sp_key_dem_config_is_vip"
    private const val SP_KEY_DEM_CONFIG_CHECKSUM = "sp_key_dem_config_checksum"
    private const val SP_KEY_SPECIAL_CHECKSUM = "sp_key_special_config_checksum"
    private const val SP_KEY_SPECIAL_CONFIG = "sp_key_special_config"
    private const val SP_KEY_DEM_CONFIG_PUBLIC_KEY = "sp_key_dem_config_public_key"
    private const val SP_KEY_DEM_CONFIG_PUBLIC_KEY_VERSION = "sp_key_dem_config_public_key_version"
    private const val SP_KEY_DEM_TIME_OFFSET = "sp_key_dem_time_offset"
    private const val SP_KEY_LOG_SECRET_KEY = "sp_key_log_secret_key"
    private const val SP_KEY_LOG_CAN_UPLOAD = "sp_key_log_can_upload"
    private const val SP_KEY_LOG_KEY_VERSION = "sp_key_log_key_version"
    /**
     * Replaces the user's sample rate whenever that rate falls outside the range (0, 1].
     */
    private const val DEFAULT_CONFIG_SAMPLE_RATE = 0.01f
    private const val SAMPLE_CONFIG_KEY = "switch_config"
    private const val SAMPLE_SUB_KEY_APP = "app_sample"

    /**
     * Keeps the "turned on next time" toast to at most once per process, even when several
     * responses arrive.
     */
    private val toastSent = AtomicBoolean(false)

    // 直接根据配置判定是否报错
    private fun resolveTips(user: UserConfig?, spec: SpecConfig?): ConfigTips {
        // The checks run in order, so the first failing one decides the tip. When a spec config
        // exists, user.sdkEnable is not consulted; spec.sdkEnable takes its place.
        return when {
            user == null -> ConfigTips.NULL_USER_CONFIG
            spec != null -> when {
                !spec.sdkEnable -> ConfigTips.DISABLE_SPEC_SDK
                user.enableTasks <= 0 -> ConfigTips.DISABLE_TASKS
                // XOR of enableTasks with (enableTasks AND disableTasks) clears the spec-disabled
                // bits from the user's mask. Example: enable 6 (0b110) with disable 4 gives 6 xor
                // 4 = 2, so SUCCESS; with disable 6 it gives 0, so DISABLE_SPEC_TASKS. A result
                // with the sign bit set also counts as disabled.
                user.enableTasks.xor(user.enableTasks.and(spec.disableTasks)) <= 0 -> ConfigTips.DISABLE_SPEC_TASKS
                else -> ConfigTips.SUCCESS
            }
            !user.sdkEnable -> ConfigTips.DISABLE_SDK
            user.enableTasks <= 0 -> ConfigTips.DISABLE_TASKS
            else -> ConfigTips.SUCCESS
        }
    }

    /**
     * The checksums are the values cached when the request was built, not the ones onSuccess has
     * just written, so a changed server checksum is still detected here.
     */
    private fun handleConfigResponse(configRes: ConfigResponse, configCheckSum: String, specialCheckSum: String) {
        if (!ApmSdk.sdkEnabled) return
        // Matches the tag sent in the request, so only the SDK's own item counts.
        val sdkItem = configRes.items.firstOrNull { it.key == "mdap-android-sdk" }
        val vip: Boolean
        // 是否被抽中
        val sample: Boolean
        var userConfig: UserConfig?
        var specConfig: SpecConfig?
        var configChanged: Boolean
        if (sdkItem != null) {
            vip = sdkItem.isVip
            sample = sdkItem.sampleInfo.sampleConfig.sampled
            // A different checksum means the server sent fresh user config. Otherwise the cached
            // copy is used. A null fresh config also falls back to the cache.
            if (sdkItem.checksumInfo.checksum != configCheckSum) {
                configChanged = true
                userConfig = sdkItem.userConfigHolder.userConfig
            } else {
                configChanged = false
                userConfig = UserConfigCache.load()
            }
            if (userConfig == null) {
                userConfig = UserConfigCache.load()
            }
        } else {
            userConfig = UserConfigCache.load()
            vip = false
            sample = false
            configChanged = false
        }
        val spChecksum = configRes.specialChecksum
        specConfig = configRes.specConfig
        if (specConfig != null) {
            // A changed special checksum marks the config as changed even when the user config is
            // unchanged.
            if (spChecksum != specialCheckSum) {
                configChanged = true
            } else {
                specConfig = SpecConfigCache.load()
            }
            if (specConfig == null) {
                specConfig = SpecConfigCache.load()
            }
        } else {
            specConfig = SpecConfigCache.load()
        }
        // With nothing changed, the enable flag and tip stored by an earlier response are reused
        // instead of recomputing them.
        if (!configChanged) {
            // 使用上次的配置
            val configEnable = Feature.getPreferences().getBoolean(SP_KEY_CONFIG_ENABLE, false)
            val configTips = Feature.getPreferences().getString(SP_KEY_CONFIG_TIPS, "") ?: ""
            logReportState(vip, sample, configEnable, configTips)
            // 不用再继续加载
            return
        }
        val resolveTips = resolveTips(userConfig, specConfig)
        // Only SUCCESS enables monitoring. Both the tip and the flag are persisted so that an
        // unchanged later response can report them without resolving again.
        val configEnable = resolveTips == ConfigTips.SUCCESS
        Feature.getPreferences().putString(SP_KEY_CONFIG_TIPS, resolveTips.value)
        Feature.getPreferences().putBoolean(SP_KEY_CONFIG_ENABLE, configEnable)
        logReportState(vip, sample, configEnable, resolveTips.value)
    }

    internal suspend fun loadConfig(userId: String?, isUserChange: Boolean) {
        // 配置 gate 打开后再开始拉配置
        ApmStartupGates.configGate.await()
        // elapsedRealtime is used here to match the values onSuccess writes for the expiration and
        // last-fetch keys.
        val now = SystemClock.elapsedRealtime()
        // 过期时间
        val expiration = Feature.getPreferences().getLong(SP_KEY_DEM_CONFIG_EXPIRATION, 0)
        // 上一次拉配置时间
        val lastTime = Feature.getPreferences().getLong(SP_KEY_DEM_CONFIG_LAST_TIME, now)
        // 当上一次配置时间与当前时间相等时，说明是首次启动，需要重新拉配置
        // 只有未切换用户且未过期的情况下才不重新拉配置
        if (!isUserChange && lastTime + 1 <= now && expiration >= now) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug(TAG, "[loadConfig] cancel by expiration")
            }
            return
        }
        // 是否被抽中
        val sample = Feature.getPreferences().getBoolean(SP_KEY_DEM_CONFIG_IS_SAMPLED, false)
        val checksum = (Feature.getPreferences().getString(SP_KEY_DEM_CONFIG_CHECKSUM, "")) ?: ""
        var sampleRate = ApmSdk.getUserInfo().sampleRate
        // The negated comparisons also catch NaN, because both comparisons are false for it.
        // Example: 1.5, 0 or NaN all become 0.01, while 0.3 is kept.
        if (!(sampleRate > 0) || !(sampleRate <= 1)) {
            sampleRate = DEFAULT_CONFIG_SAMPLE_RATE
        }
        val deviceInfo = DeviceInfo()
        val versionInfo = VersionInfo2()
        val sampleConfig = SampleConfig()
        val commonDeviceInfo = CommonInfoMonitor.info
        val spechecksum = (Feature.getPreferences().getString(SP_KEY_SPECIAL_CHECKSUM, "")) ?: ""
        versionInfo.setAppVersion(ApmSdk.getUserInfo().mdapAppVersion)
        sampleConfig.setKey(SAMPLE_CONFIG_KEY)
        sampleConfig.setDefaultSampleRate(sampleRate)
        sampleConfig.setSampleSubKey(SAMPLE_SUB_KEY_APP)
        sampleConfig.setSampled(sample)
        sampleConfig.setChecksum(checksum)
        deviceInfo.setOsName("Android")
        deviceInfo.setOsVersion(commonDeviceInfo.osVersion)
        deviceInfo.setSdkName("apm_android_sdk")
        deviceInfo.setSdkVersion(ApmSdk.getApmSdkVersion())
        // A missing user id is sent as "Unknown" rather than omitted.
        deviceInfo.setUserId(userId ?: "Unknown")
        deviceInfo.setDeviceId(ApmSdk.getUserInfo().deviceId)
        // The cached special checksum goes out with the request; the same value is passed on for
        // change detection in the response.
        deviceInfo.setSdkSpecChecksum(spechecksum)
        deviceInfo.setView("ALL")
        deviceInfo.setSwitchConfigKeys(arrayOf(sampleConfig))
        deviceInfo.setSwitchConfigLabels(versionInfo)
        deviceInfo.setTags(arrayOf("mdap-android-sdk"))
        deviceInfo.setAlgorithmVersion("v1")
        // This version string is stored alongside the log secret key when the response carries a
        // log config.
        deviceInfo.setAppLogKeyVersion("k1")

        fetchRemoteConfig(deviceInfo, checksum, spechecksum)
    }

    // 输出下次启动时是否开启监控
    private fun logReportState(vip: Boolean, sample: Boolean, configEnable: Boolean, tips: String) {
        // Says nothing when monitoring is already fully enabled with at least one task, because
        // the next-launch state is then not reported.
        if (ApmSdk.isTotalEnable() && ApmSdk.config.enableTasks > 0) return
        // A VIP device is enabled regardless of sampling. Otherwise the device must be sampled and
        // the config must resolve to SUCCESS.
        if (vip || (sample && configEnable)) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug(TAG, "[dem_report] ${if (vip) "it is vip, " else ""}monitoring will be turned on next time.")
            }
            if (toastSent.compareAndSet(false, true)) {
                if (ApmSdk.sdkEnabled) {
                    DebugViewHolder.debugViewApi.toast("monitoring will be turned on next time.")
                }
            }
            return
        }
        // Sampling is checked first, so an unsampled device reports "sample not hit" even when the
        // config tip also failed.
        val reason = if (!sample) "sample not hit" else tips
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug(TAG, "[dem_report] $reason, monitoring will not be turned on next time.")
        }
    }

    // 上报配置监控事件
    internal fun reportConfigMonitor(currentConfig: UserConfig, isUserChange: Boolean, currentUserId: String?) {
        // Each event field is filled from a fixed source whatever its name: user id, phone, email,
        // task masks, flags and the serialized config. Booleans are encoded as 1 or 0.
        val event = ConfigMonitorEvent()
        event.deviceModel = currentUserId ?: "Unknown"
        event.appVersion = ApmSdk.getUserInfo().phone ?: ""
        event.sessionId = ApmSdk.getUserInfo().email ?: ""
        // Bitwise AND of the configured task mask with the SDK's current flags.
        event.durationMs = currentConfig.enableTasks and ApmSdk.getFlags()
        event.serverTime = currentConfig.enableTasks
        event.localTime = ApmSdk.getFlags()
        event.endTime = if (currentConfig.isVip) 1 else 0
        event.startTime = if (isUserChange) 1 else 0
        event.appName = currentConfig.toDefaultJson()
        event.resultCode = if (ApmSdk.isTotalEnable()) 1 else 0

        val extra = ConfigMonitorExtraInfo()
        extra.timeOffset = currentConfig.cryptoState.timeOffset
        extra.pushToken = ApmSdk.getUserInfo().pushToken ?: ""
        extra.pushChannel = ApmSdk.getUserInfo().pushChannel.value
        val logConfigs = LogConfigStore.logConfigs
        // Log ids are added only when the extra's logIds list is non-null; otherwise each add is
        // skipped.
        logConfigs.forEach { extra.logIds?.add(it.logId) }
        extra.apmCrashEnable = ApmSdk.isEnabled("crash")
        // The extra info is serialized to JSON and carried in the event's country field.
        event.country = extra.toDefaultJson()
        configReport(event)
    }

    internal fun fetchRemoteConfig(
        record: DeviceInfo,
        configCheckSum: String,
        specialCheckSum: String,
    ) {
        val json = record.toDefaultJson()
        // Wall-clock send time, kept as requestTime so the callback can compute the clock offset
        // against the server.
        val usedTime = System.currentTimeMillis()
        val url = URL(ApmConfig.configUrl)
        // The cached checksums travel with the callback, so the response is compared against the
        // state at request time.
        val callback = ConfigFetchCallback(specialCheckSum, configCheckSum, usedTime, record)
        val jsonUploader = JsonUploader(json, url, false, callback)
        jsonUploader.upload()
    }

    internal class ConfigFetchCallback(
        private val specialCheckSum: String,
        private val configCheckSum: String,
        private val requestTime: Long, // 请求时间
        private val record: DeviceInfo,
    ) : ReportCallback {
        override fun onSuccess(connection: HttpURLConnection) {
            try {
                // Wall-clock time of receipt, the fourth timestamp used in the offset calculation
                // below.
                val localTime = System.currentTimeMillis() // 接收到服务端返回的时间
                val response =
                    BufferedInputStream(connection.inputStream).use { inputStream -> StreamUtils.readString(inputStream) }
                if (ApmLog.level >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(TAG, "[dem_report] The config is received")
                }
                val configRes = GsonHolder.defaultGson.fromJson(response, ConfigResponse::class.java)
                val keepTime = Feature.getPreferences().getLong(SP_KEY_DEM_CONFIG_KEEP_TIME, 0)
                // Expiration first uses the previously stored keep time, in seconds times 1000.
                // Example: keep time 300 gives now + 300000 ms. With no stored keep time it is 0,
                // so the expiration equals now and the next loadConfig fetches again.
                Feature.getPreferences().putLong(SP_KEY_DEM_CONFIG_LAST_TIME, SystemClock.elapsedRealtime())
                    .putLong(SP_KEY_DEM_CONFIG_EXPIRATION, SystemClock.elapsedRealtime() + keepTime * 1000)

                val specConfig = configRes.specConfig
                if (specConfig == null) {
                    // Without a spec config, a changed checksum is saved and the stored special
                    // config is cleared, so the cached checksum and config stay paired.
                    if (configRes.specialChecksum != specialCheckSum) {
                        Feature.getPreferences().putString(SP_KEY_SPECIAL_CHECKSUM, configRes.specialChecksum)
                            .putString(SP_KEY_SPECIAL_CONFIG, "")
                    }
                } else {
                    // A spec config's own keep time replaces the stored one and recomputes the
                    // expiration, so the new value takes effect from this response on.
                    Feature.getPreferences().putLong(SP_KEY_DEM_CONFIG_KEEP_TIME, specConfig.configKeepTime)
                    Feature.getPreferences().putLong(
                        SP_KEY_DEM_CONFIG_EXPIRATION,
                        SystemClock.elapsedRealtime() + specConfig.configKeepTime * 1000
                    )
                    if (configRes.specialChecksum != specialCheckSum) {
                        val json = GsonHolder.defaultGson.toJson(specConfig, SpecConfig::class.java)
                        Feature.getPreferences().putString(SP_KEY_SPECIAL_CHECKSUM, configRes.specialChecksum)
                            .putString(SP_KEY_SPECIAL_CONFIG, json)
                    }
                }

                val sdkItem = configRes.items.firstOrNull { it.key == "mdap-android-sdk" }
                if (sdkItem != null) {
                    Feature.getPreferences().putBoolean(SP_KEY_DEM_CONFIG_IS_VIP, sdkItem.isVip)
                        .putBoolean(SP_KEY_DEM_CONFIG_IS_SAMPLED, sdkItem.sampleInfo.sampleConfig.sampled)
                    // User config is saved only when its checksum changed and the JSON is
                    // non-empty. The checksum and config are written together, so a skipped save
                    // leaves the old pair intact.
                    if (sdkItem.checksumInfo.checksum != configCheckSum) {
                        val userConfig = sdkItem.userConfigHolder.userConfig
                        if (userConfig != null) {
                            val config = GsonHolder.defaultGson.toJson(userConfig, UserConfig::class.java)
                            if (config.isNullOrEmpty()) {
                                if (ApmLog.level >= ApmLogState.DEBUG.value) {
                                    ApmLog.debug(TAG, "user config string is empty")
                                }
                            } else {
                                Feature.getPreferences().putString(SP_KEY_DEM_CONFIG_CHECKSUM, sdkItem.checksumInfo.checksum)
                                    .putString(SP_KEY_CONFIG, config)
                                ApmLog.info(TAG, "[load config] succeed, user config is $config")
                            }
                        }
                    }
                }
                Feature.getPreferences().putString(SP_KEY_DEM_CONFIG_PUBLIC_KEY, configRes.publicKey)
                    .putString(SP_KEY_DEM_CONFIG_PUBLIC_KEY_VERSION, configRes.publicKeyVersion)

                // Zero in either server timestamp skips the update, keeping the previous offset.
                if (configRes.serverTime != 0L && configRes.localTime != 0L) {
                    val offset =
                        (configRes.serverTime - requestTime + (configRes.localTime - localTime)) / 2
                    Feature.getPreferences().putLong(SP_KEY_DEM_TIME_OFFSET, offset)
                    // The offset is applied to the live crypto state and task records as well as
                    // persisted, so it takes effect without waiting for a restart.
                    ApmSdk.config.cryptoState.timeOffset = offset
                    TaskRecord.setTimeOffset(offset)
                }
                configRes.logConfig?.let { logCofing ->
                    Feature.getPreferences().putString(SP_KEY_LOG_SECRET_KEY, logCofing.secretKey)
                        .putBoolean(SP_KEY_LOG_CAN_UPLOAD, logCofing.canUpload)
                        .putString(SP_KEY_LOG_KEY_VERSION, record.getAppLogKeyVersion())
                    // The in-memory store is updated before notifying, so listeners that read
                    // LogConfigStore see the new configs.
                    LogConfigStore.enabled = logCofing.canUpload
                    LogConfigStore.logConfigs = logCofing.logConfigs
                    // 消费配置
                    LogConfigNotifier.notifyConfigs(LogConfigStore.logConfigs)
                }
                // Runs last, after the new checksums and configs have been written.
                handleConfigResponse(configRes, configCheckSum, specialCheckSum)
            } catch (e: Exception) {
                ApmLog.errorWithThrowable(TAG, e)
            } finally {
                // Runs on success and after a caught failure, so any puts made before an exception
                // are still committed.
                Feature.getPreferences().commit()
            }
        }

        override fun onError(connection: HttpURLConnection?, uploader: DemUploader?) {
            // Errors go to the default handler; the cached config and expiration are left
            // untouched, so the next loadConfig retries once its expiry check allows.
            DefaultReportCallback.onError(connection, uploader)
        }
    }
}
