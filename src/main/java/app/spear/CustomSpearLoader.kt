/*
 * Supplies the custom-module API on demand: each invoke registers a factory that builds
 * LubanCustomModule under CustomModuleApi and the given class name, then resolves that API through
 * ModuleLoader.
 */
package app.spear

import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import customapi.LubanCustomModule
import spearapi.ModuleLoader
import spearapi.SpearApiRegistrar
import java.util.concurrent.Callable

object CustomSpearLoader : () -> Any {
    private const val TAG = "SpearHelper"

    override fun invoke(): Any {
        val className = "com.dalveren.luban.module.custom.business.CustomModule"
        val factory = Callable {
            LubanCustomModule()
        }
        SpearApiRegistrar.register(CustomModuleApi::class.java, className, factory)

        // The elvis branch keeps the result non-null: if load returns null, an error is logged and
        // the same Callable builds a new LubanCustomModule directly.
        return ModuleLoader.load(CustomModuleApi::class.java)
            ?.also {
                if (LLog.isDebug()) {
                    LLog.d(TAG, "[fetchSpear] register ${className}")
                }
            }
            ?: run {
                LLog.e(TAG, "[fetchSpear] empty after register, return noop")
                factory.call()
            }
    }
}
