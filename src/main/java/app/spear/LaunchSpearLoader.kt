/*
 * Resolves the launch-module API for SpearCollector's registry: every invoke registers a factory
 * that builds LaunchModuleImpl under LaunchModuleApi, then loads the API through ModuleLoader.
 */
package app.spear

import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import spearapi.ModuleLoader
import spearapi.SpearApiRegistrar
import launch.LaunchModuleImpl
import java.util.concurrent.Callable

internal object LaunchSpearLoader : () -> Any {
    private const val TAG = "SpearHelper"

    override fun invoke(): Any {
        val className = "com.dalveren.luban.module.launch.business.LaunchModule"
        val factory = Callable {
            LaunchModuleImpl()
        }
        SpearApiRegistrar.register(LaunchModuleApi::class.java, className, factory)
        // Success logs the class name when debug logging is on; a null from load logs an error and
        // falls back to constructing LaunchModuleImpl through the same factory, so the result is
        // never null.
        return ModuleLoader.load(LaunchModuleApi::class.java)
            ?.also {
                if (LLog.isDebug()) {
                    LLog.d(TAG, "[fetchSpear] register $className")
                }
            }
            ?: run {
                LLog.e(TAG, "[fetchSpear] empty after register, return noop")
                factory.call()
            }
    }
}
