/*
 * Runs the RN_CRASH2 portal task. run pushes sampling and config flags into ZallaTecReporter, and
 * collectAndReport uses those flags later. report asks the ZallaTec2ModuleApi implementation to
 * send data that is already stored. The API is looked up on every report call, first through
 * ModuleLoader and then through the ModuleRegistry factory.
 */
package app.zallatec

import com.dalveren.luban.api.zennetra.ZallaTec2ModuleApi
import com.dalveren.luban.base.logger.LLog
import app.ccms.MonitorConfig
import appcontext.AppContextProvider
import spearapi.ModuleLoader
import spearapi.ModuleRegistry
import app.sampling.SamplingPolicy
import app.task3.TaskProperty
import portal.BasePortalTask

class ZallaTec2Task(property: TaskProperty) : BasePortalTask(property) {

    companion object {
        private const val TAG = "RN_CRASH2_Task"
    }

    override suspend fun report(scene: String) {
        // Same lookup as ZallaTecReporter.api, but resolved on every call; throws when the context
        // is ready yet no implementation is found.
        val api = runCatching {
            ModuleLoader.load(ZallaTec2ModuleApi::class.java)
        }.getOrNull() ?: run {
            var api: ZallaTec2ModuleApi? = null
            if (AppContextProvider.isReady) {
                api = ModuleRegistry.factories[ZallaTec2ModuleApi::class.java]?.
                    invoke() as? ZallaTec2ModuleApi
                if (api == null) {
                    throw RuntimeException("get ${ZallaTec2ModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                }
            }

            // Reaching here with api still null means the context was not ready, so the factory
            // lookup is retried with any exception swallowed; a null result makes report do
            // nothing.
            if (api == null) {
                runCatching {
                    api = ModuleRegistry.factories[ZallaTec2ModuleApi::class.java]?.
                        invoke() as? ZallaTec2ModuleApi

                }
            }
            api
        }

        api?.reportExistsData()
    }

    override suspend fun run() {
        LLog.info(TAG, "ZallaTec2Task run: $property")

        // The enabled flag is reset from SamplingPolicy.sample(sampleRate) on every run, so
        // collection can switch on or off between runs.
        ZallaTecReporter.setEnabled(SamplingPolicy.sample(sampleRate))
        // Thread capture and attribute flags change only for a ZallaTec2Monitor config; with any
        // other config they keep their earlier values, which are false and true initially.
        property.config.let { config ->
            if (config is MonitorConfig.ZallaTec2Monitor) {
                ZallaTecReporter.setThreadCapture(config.recordNativeThreads)
                ZallaTecReporter.setAttributeEnabled(property.attributesSampled)
            }
        }
    }

}
