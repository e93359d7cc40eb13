/*
 * Callable object registered under NetworkModuleApi in SpearCollector; invoke registers a factory
 * that builds NetworkModuleImpl with its class name, then resolves the network API through
 * ModuleLoader.
 */
package app.spear

import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.base.logger.LLog
import network.NetworkModuleImpl
import spearapi.ModuleLoader
import spearapi.SpearApiRegistrar
import java.util.concurrent.Callable

internal object NetworkSpearLoader : () -> Any {
    private const val TAG = "SpearHelper"

    override fun invoke(): Any {
        val className = "com.dalveren.luban.module.NetworkModule"
        val factory = Callable {
            NetworkModuleImpl()
        }
        SpearApiRegistrar.register(NetworkModuleApi::class.java, className, factory)
        // When ModuleLoader returns nothing, an error is logged and the Callable is called
        // directly, so invoke always hands back an object, either the loaded API or a fresh
        // NetworkModuleImpl.
        return ModuleLoader.load(NetworkModuleApi::class.java)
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
