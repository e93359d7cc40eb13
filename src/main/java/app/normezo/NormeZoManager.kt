/*
 * Resolves a config proxy and applies the SDK configuration from one of three sources: a preset
 * given through setPresetConfig, the proxy's cache, or a disabled default. The proxy is built
 * lazily on first use. setPresetConfig must run before load for the preset path to be taken,
 * because load only checks the applied flag.
 */
package app.normezo

import androidx.annotation.WorkerThread
import sdk.ApmSdk
import util.LazyFactory
import spear.SpearLookup
import app.reflect.SpearReflectHelper
import com.dalveren.apm.base.config.DefaultConfigProxy
import com.dalveren.apm.base.config.IConfigProxy
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import monitor.config2.UserConfig
import java.util.concurrent.Callable

object NormeZoManager {

    val proxy: IConfigProxy by LazyFactory.create {
        // Uses the registered proxy, registers the DEM proxy if none is there, else falls back to the default one
        val fallback = Callable<IConfigProxy> { DefaultConfigProxy() }
        var found: Any? = SpearLookup.get(IConfigProxy::class.java)
        if (found != null) {
            if (ApmLog.level >= ApmLogState.DEBUG.value) {
                ApmLog.debug(
                    "SpearExt",
                    "[fetchSpear] " + "com.dalveren.apm.dem.reporter.config.DemConfigProxy" + " is already registered"
                )
            }
        } else {
            // Registers the implementation by class name, passing the DefaultConfigProxy factory,
            // and then looks it up again.
            SpearReflectHelper.register(
                IConfigProxy::class.java,
                "com.dalveren.apm.dem.reporter.config.DemConfigProxy",
                fallback
            )
            found = SpearLookup.get(IConfigProxy::class.java)
            if (found != null) {
                if (ApmLog.level >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(
                        "SpearExt",
                        "[fetchSpear] register " + "com.dalveren.apm.dem.reporter.config.DemConfigProxy"
                    )
                }
            } else {
                // If the lookup still finds nothing, a DefaultConfigProxy is built directly, so
                // the property is never left null.
                ApmLog.warn("SpearExt", "[fetchSpear] empty after register, return noop")
                found = fallback.call()
            }
        }
        found as IConfigProxy
    }

    var applied = false
    private var loadSource = "default"

    @WorkerThread
    fun load() {
        // The preset config was already pushed by setPresetConfig, so only the enabled flag is
        // applied here, read back from ApmSdk.config.
        if (applied) {
            ApmLog.info("NormeZoManager", "[load] by preset")
            loadSource = "preset"
            ApmSdk.apply {
                updateSdkEnabled(config.sdkEnable)
            }
        } else {
            // The cache result is a pair: first is the SDK-enabled flag and second is the config.
            // A null second selects the default branch.
            val config = proxy.loadFromCache()
            if (config.second != null) {
                ApmLog.info("NormeZoManager", "[load] by proxy")
                loadSource = "proxy"
                ApmSdk.apply {
                    updateConfig(config.second!!)
                    updateSdkEnabled(config.first)
                    // VIP always gives true. Otherwise the SDK must be enabled and bit 0x4000 of
                    // enableTasks set. For example, 0x4001 with sdkEnable true gives true, and
                    // 0x0001 gives false.
                    updateVipOrTaskEnabled(config.second?.isVip == true ||
                            (config.second?.sdkEnable == true && (config.second!!.enableTasks
                                .and(0x4000L)) > 0))
                }
            } else {
                ApmLog.info("NormeZoManager", "[load] by default")
                loadSource = "default"
                ApmSdk.apply {
                    // On the default path the config is empty and disabled, and both the SDK and
                    // the VIP-or-task flag are turned off.
                    updateConfig(UserConfig(false, 0L, HashMap()))
                    updateSdkEnabled(false)
                    updateVipOrTaskEnabled(false)
                }
            }
        }
    }

    /**
     * Pushes the config to the SDK at once and marks it as applied, so a later load keeps it
     * instead of reading the cache.
     */
    fun setPresetConfig(config: UserConfig) {
        ApmSdk.updateConfig(config)
        applied = true
    }

    fun fetchRemote(isUserChange: Boolean) {
        proxy.fetchFromRemote(isUserChange)
    }

}
