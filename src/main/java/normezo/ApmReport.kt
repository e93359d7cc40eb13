/*
 * Queues APM reports for task records on the IO dispatcher, each coroutine first suspending on a
 * startup gate. configReport waits on the config gate and always reports. report waits on the task
 * gate and reports only when the SDK enables that task name. Both build the payload through
 * createApmContext.
 */
package normezo

import android.app.Application
import app.devicestats.TaskRecord
import app.threadpool.AppDispatchers
import apm.reporter.ApmReporter
import apm.reporter.CommonInfoMonitor
import sdk.ApmSdk
import apm.startup.ApmStartupGates
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reportmeta.ReportBundle

fun configReport(taskRecord: TaskRecord) {
    GlobalScope.launch(AppDispatchers.io) {
        ApmStartupGates.configGate.await()
        ApmReporter.report(createApmContext(taskRecord))
    }
}

fun report(taskRecord: TaskRecord) {
    val taskName = taskRecord.taskName
    GlobalScope.launch(AppDispatchers.io) {
        ApmStartupGates.taskGate.await()
        if (ApmSdk.isEnabled(taskName)) {
            ApmReporter.report(createApmContext(taskRecord))
        } else {
            // The level check runs first, so the message string is built only when debug logging
            // is on.
            if (ApmLog.level >= ApmLogState.DEBUG.value)
                ApmLog.debug(
                    "ApmContext", "[ensureTask]" +
                            " name:" + taskName + " disable"
                )
        }
    }
}

fun createApmContext(taskRecord: TaskRecord): ReportBundle {
    // Config is null when there is no task config or no entry for this name; the bundle is still
    // built with it.
    val config = ApmSdk.config.taskConfig?.get(taskRecord.taskName)
    val commonInfo = CommonInfoMonitor.info
    with(taskRecord) {
        // Fill in the process name when the record has none
        if (process.isNullOrBlank()) {
            // This assigns to the caller's record itself, so the filled process name stays on it
            // afterward.
            process = Application.getProcessName()
        }
        return ReportBundle(this, commonInfo, config)
    }
}
