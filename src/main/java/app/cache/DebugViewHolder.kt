/*
 * Lazily resolves a single IDebugViewApi through a three-step chain: a SpearLookup query, then
 * registering the preview implementation by class name with SpearReflectHelper and querying again,
 * and finally building a DefaultDebugViewApi directly. The chain runs inside LazyFactory.create
 * and is read through debugViewApi.
 */
package app.cache

import com.dalveren.apm.base.api.ui.IDebugViewApi
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.base.ui.DefaultDebugViewApi
import java.util.concurrent.Callable
import spear.SpearLookup
import app.reflect.SpearReflectHelper
import util.LazyFactory

object DebugViewHolder {
    private val debugViewApiLazy = LazyFactory.create {
        // The same factory object is handed to the registration and is also called directly on the
        // last fallback path.
        val defaultFactory: Callable<IDebugViewApi> = DebugViewApiFactory
        // Use the registered implementation; otherwise register it and fall back to the default one
        var api: Any? = SpearLookup.get(IDebugViewApi::class.java)
        if (api != null) {
            // Both debug messages are written only when the log level is at least DEBUG; the
            // empty-after-register case always warns.
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug(
                    "SpearExt",
                    "[fetchSpear] com.dalveren.apm.ui.preview.DebugViewApiImpl is already registered"
                )
            }
        } else {
            SpearReflectHelper.register(
                IDebugViewApi::class.java,
                "com.dalveren.apm.ui.preview.DebugViewApiImpl",
                defaultFactory
            )
            api = SpearLookup.get(IDebugViewApi::class.java)
            if (api != null) {
                if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                    ApmLog.debug(
                        "SpearExt",
                        "[fetchSpear] register com.dalveren.apm.ui.preview.DebugViewApiImpl"
                    )
                }
            } else {
                ApmLog.warn("SpearExt", "[fetchSpear] empty after register, return noop")
                api = defaultFactory.call()
            }
        }
        // Throws ClassCastException if the looked-up object is not an IDebugViewApi.
        api as IDebugViewApi
    }

    val debugViewApi: IDebugViewApi
        get() = debugViewApiLazy.value

    private object DebugViewApiFactory : Callable<IDebugViewApi> {
        override fun call(): IDebugViewApi = DefaultDebugViewApi()
    }
}
