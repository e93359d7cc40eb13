/*
 * Supplies the native crash task to the task system. property returns the one TaskProperty built
 * at construction, and getTask hands it to either DebugNativeCrashTask or NativeCrashTask.
 */
package nativecrash2

import app.ccms.MonitorConfig.BugsnagMonitor
import app.sampling.SamplingPolicy
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class NativeCrashReporter(
    toggleOn: Boolean,
    config: BugsnagMonitor?,
) : TaskHolder {

    /**
     * When config is missing, a default monitor config is used, both for the property and for
     * reading the sample rate.
     */
    private val monitorConfig: TaskProperty = TaskProperty(
        "NATIVE_CRASH",
        UnwindMode.getUnwindMode(),
        config ?: BugsnagMonitor(),
        toggleOn,
        false,
        deprecated = false,
        selfManageReportInterval = true,
        samplingRate = SamplingPolicy.shouldSample(
            (config ?: BugsnagMonitor()).crashAttributeSampleRate
        )
    )

    /**
     * A new task is built on every call, and the debug flag is checked each time.
     */
    override fun getTask(): MonitoredTask = if (DebugFlags.isDebugEnabled()) DebugNativeCrashTask(property) else NativeCrashTask(property)

    override val property: TaskProperty
        get() = monitorConfig
}
