/*
 * Builds the main-looper monitors from the LooperMonitor config and starts them when the task
 * runs. The constructor chooses which monitors to create. run applies the config, registers
 * LooperDataCollector's lag callbacks when either build flag is set, and starts the monitors on an
 * IO thread if the task-level sample passes. LooperDataCollector reads the public monitors list to
 * find the MessageMonitor.
 */
package app.looper

import app.async.ThreadPoolDispatch
import app.ccms.MonitorConfig
import app.config.BuildConfig
import app.monitor.MonitorDispatcher
import app.monitor.frame.IdleHandlerMonitor
import app.monitor.frame.IdleMonitorModule
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskProperty
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.looper.business.monitor.TouchEventMonitor
import looperconfig.LooperConfig

class LooperTask(property: TaskProperty) : BaseTask(property) {
    companion object

    val monitors = mutableListOf<IdleMonitorModule>()

    init {
        val config = property.config as MonitorConfig.LooperMonitor
        // The message monitor gets its own sampling roll, separate from the task-level roll in
        // run. If that roll fails, collectMessageQueue finds no MessageMonitor and reports an
        // empty result.
        if (config.messageOn && SamplingPolicy.shouldSample(config.messageSampleRate)) {
            monitors.add(MessageMonitor(MonitorDispatcher))
        }
        if (config.idleHandlerOn) {
            monitors.add(IdleHandlerMonitor(MonitorDispatcher))
        }
        if (config.touchEventOn) {
            // TouchEventMonitor is a shared object, so each construction reassigns its callback.
            monitors.add(TouchEventMonitor.apply { callback = MonitorDispatcher })
        }
    }

    override suspend fun run() {
        LLog.i("LOOPER_Task", "LooperTask run: $property")
        LooperConfig.applyConfig(property.config as MonitorConfig.LooperMonitor)
        if (BuildConfig.MODULE_MEMORY || BuildConfig.MODULE_LOOPER) {
            LooperDataCollector.registerLagCallback()
        }
        if (SamplingPolicy.shouldSample(getSampleRate())) {
            ThreadPoolDispatch.dispatchIo { monitors.forEach { it.startMonitor() } }
        }
    }
}
