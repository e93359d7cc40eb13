/*
 * Supplies the DEM reporter's configuration. It merges the cached user config with a cached
 * imposed config, decides whether reporting is enabled from the VIP, config and sampling flags,
 * and pushes the result into the cache's settings. Remote refresh runs on an IO coroutine that
 * first reports a config-monitor event and then loads config for the current user. The three flags
 * are written only by loadFromCache and read by currentState, so currentState shows false until a
 * load has run.
 */
package com.dalveren.apm.dem.reporter.config

import app.normezo.SpecConfigCache
import app.normezo.UserConfigCache
import app.device.Feature
import app.device.TimeUtil
import sdk.ApmSdk
import app.threadpool.AppDispatchers
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.config.IConfigProxy
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import monitor.config2.SpecConfig
import monitor.config2.UserConfig
import sdkconfig.ConfigLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SpearImpl
class DemConfigProxy : IConfigProxy {
    companion object {
        private const val TAG = "DemConfigProxy"
    }

    private var isSampled = false
    private var isVip = false
    private var isConfigEnable = false

    /**
     * Mutates and returns from in place; if either side is null, from comes back unchanged.
     * Imposed values override only where set: -1, or -2 for reportMaxTimes, means keep the user's
     * value.
     */
    private fun mergeConfig(from: UserConfig?, imposed: SpecConfig?): UserConfig? {
        if (from == null || imposed == null) {
            return from
        }

        from.sdkEnable = imposed.sdkEnable
        // Clears every task bit set in imposed.disableTasks; for example, enableTasks 0b1011 with
        // disableTasks 0b0010 gives 0b1001.
        from.enableTasks = from.enableTasks and imposed.disableTasks.inv()

        // Only tasks present in both maps are overridden; tasks found only in the imposed map are
        // not added.
        imposed.taskConfig?.forEach { (k, imposedConfig) ->
            from.taskConfig?.get(k)?.also { fromConfig ->
                if (imposedConfig.repeatInterval > -1) {
                    fromConfig.repeatIntervalStr = imposedConfig.repeatIntervalStr
                }
                if (imposedConfig.threshold > -1f) {
                    fromConfig.thresholdStr = imposedConfig.thresholdStr
                }
                if (imposedConfig.reportSamplingRate > -1f) {
                    fromConfig.reportSamplingRateStr = imposedConfig.reportSamplingRateStr
                }
                if (imposedConfig.reportMaxTimes > -2) {
                    fromConfig.reportMaxTimesStr = imposedConfig.reportMaxTimesStr
                }
                fromConfig.parseValues()

                fromConfig.filter += imposedConfig.filter

                fromConfig.other.putAll(imposedConfig.other)
            }
        }

        return from
    }

    override fun currentState() = buildString {
        val sp = Feature.getPreferences()
        append("spKeepTime:").append(sp.getLong("sp_key_dem_config_keep_time", -1)).append("(s)").appendLine()
        append("spLastTime:").append(TimeUtil.formatDate(sp.getLong("sp_key_dem_config_last_time", 0))).appendLine()
        append("spExpiration:").append(TimeUtil.formatDate(sp.getLong("sp_key_dem_config_expiration", 0))).appendLine()
        append("currentSampled:").append(isSampled).appendLine()
        append("currentVip:").append(isVip).appendLine()
        append("currentConfigEnable:").append(isConfigEnable).appendLine()
        append("currentTotalEnable:").append(ApmSdk.isTotalEnable()).appendLine()
    }

    override fun loadFromCache(): Pair<Boolean, UserConfig?> {
        try {
            val userConfig = mergeConfig(UserConfigCache.load(), SpecConfigCache.load())
            val sp = Feature.getPreferences()
            isSampled = sp.getBoolean("sp_key_dem_config_is_sampled", false)
            isVip = sp.getBoolean("sp_key_dem_config_is_vip", false)
            isConfigEnable = userConfig?.sdkEnable ?: false
            // VIP alone enables reporting; otherwise both the config flag and sampling must be
            // true. For example, vip=false, config=true and sample=false gives false.
            val enabled = isVip || (isConfigEnable && isSampled)
            ApmLog.info(TAG, "[enable] $enabled : vip=$isVip | (config=$isConfigEnable & sample=$isSampled)")

            // A VIP user gets every task bit set and the SDK forced on. This happens after enabled
            // is computed, so the returned flag does not change.
            if (isVip && userConfig != null) {
                userConfig.enableTasks = Long.MAX_VALUE
                userConfig.sdkEnable = true
                userConfig.isVip = isVip
            }

            UserConfigCache.applyDemSettings(userConfig)

            UserConfigCache.applyLogKeys()

            return enabled to userConfig
        } catch (e: Exception) {
            ApmLog.logError(TAG, "[load] fail", e)
        }
        // Any exception during loading yields disabled with no config.
        return false to null
    }

    override fun fetchFromRemote(isUserChange: Boolean) {
        GlobalScope.launch(AppDispatchers.io) {
            val user = ApmSdk.getUserInfo().userId
            ConfigLoader.reportConfigMonitor(
                ApmSdk.config,
                isUserChange,
                user,
            )

            // The debug string is built only when the log level allows debug output.
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug(TAG, "[fetch] user:$user change:$isUserChange")
            }

            ConfigLoader.loadConfig(user, isUserChange)
        }
    }

    override fun storeToCache(config: UserConfig?) {
        UserConfigCache.store(config)
    }
}
