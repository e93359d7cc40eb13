package com.dalveren.apm.dem.reporter.config

import app.normezo.SpecConfigCache
import app.normezo.UserConfigCache
import app.device.Feature
import device.InterceptResult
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
     * Spec config overrides the user config in place; if either is null the user config is
     * returned unchanged.
     */
    private fun mergeConfig(from: UserConfig?, imposed: SpecConfig?): UserConfig? {
        if (from == null || imposed == null) {
            return from
        }

        from.sdkEnable = imposed.sdkEnable
        // Clears every bit set in disableTasks, e.g. enableTasks 0b1011 with disableTasks 0b0010
        // gives 0b1001.
        from.enableTasks = from.enableTasks and imposed.disableTasks.inv()

        // Only tasks already present in the user config are changed; keys found only in the spec
        // are ignored.
        imposed.taskConfig.forEach { (k, imposedConfig) ->
            from.taskConfig[k]?.also { fromConfig ->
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
                // Only the string fields were copied, so the parsed values are rebuilt from them
                // here.
                fromConfig.parseValues()

                fromConfig.filter += imposedConfig.filter

                fromConfig.other.putAll(imposedConfig.other)
            }
        }

        return from
    }

    override fun currentState() = buildString {
        val sp = Feature.sharedPrefs()
        append("spKeepTime:").append(sp.getLong("sp_key_dem_config_keep_time", -1)).append("(s)").appendln()
        append("spLastTime:").append(InterceptResult.format(sp.getLong("sp_key_dem_config_last_time", 0))).appendln()
        append("spExpiration:").append(InterceptResult.format(sp.getLong("sp_key_dem_config_expiration", 0))).appendln()
        append("currentSampled:").append(isSampled).appendln()
        append("currentVip:").append(isVip).appendln()
        append("currentConfigEnable:").append(isConfigEnable).appendln()
        append("currentTotalEnable:").append(ApmSdk.isTotalEnable()).appendln()
    }

    override fun loadFromCache(): Pair<Boolean, UserConfig?> {
        try {
            val userConfig = mergeConfig(UserConfigCache.load(), SpecConfigCache.load())
            val sp = Feature.sharedPrefs()
            isSampled = sp.getBoolean("sp_key_dem_config_is_sampled", false)
            isVip = sp.getBoolean("sp_key_dem_config_is_vip", false)
            isConfigEnable = userConfig?.sdkEnable ?: false
            // VIP always enables; otherwise both the config flag and sampling must be on.
            val enabled = isVip || (isConfigEnable && isSampled)
            ApmLog.info(TAG, "[enable] $enabled : vip=$isVip | (config=$isConfigEnable & sample=$isSampled)")

            // VIP turns on every task bit and forces sdkEnable on the config after the enable
            // decision is made.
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
        // Any failure reports disabled with no config.
        return false to null
    }

    override fun fetchFromRemote(isUserChange: Boolean) {
        // Runs asynchronously, so this returns before the config is fetched.
        GlobalScope.launch(AppDispatchers) {
            val user = ApmSdk.getUserConfigStore().currentUser()
            ConfigLoader.reportConfigMonitor(
                ApmSdk.userConfig(),
                isUserChange,
                user,
            )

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
