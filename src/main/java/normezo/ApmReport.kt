package normezo

import app.apm.report.ReportConfig
import app.device.DeviceProvider
import app.devicestats.TaskRecord
import app.threadpool.AppDispatchers
import apm.reporter.ApmReporter
import apm.reporter.CommonInfoMonitor
import apm.sdk.ApmSdk
import apm.startup.ApmStartupGates
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reportmeta.ReportBundle

fun configReport(taskRecord: TaskRecord) {
    val apmSdk = ApmSdk.instance
    // Waits for the config gate in a coroutine on the IO dispatcher, so the caller returns at
    // once.
    GlobalScope.launch(AppDispatchers.io) {
        ApmStartupGates.instance.configGate().await()
        ApmReporter.instance.report(createApmContext(taskRecord))
    }
}

fun report(taskRecord: TaskRecord) {
    val apmSdk = ApmSdk.instance
    val taskName = taskRecord.taskName
    GlobalScope.launch(AppDispatchers.io) {
        // The enabled check runs only after the task gate opens.
        ApmStartupGates.instance.taskGate().await()
        if (apmSdk.isTaskEnabled(taskName)) {
            ApmReporter.instance.report(createApmContext(taskRecord))
        } else {
            // Checks the level first so the message string is built only when debug output is on.
            if (ApmLog.level >= ApmLogState.DEBUG.value)
                ApmLog.debug(
                    "ApmContext", "[ensureTask]" +
                            " name:" + taskName + " disable"
                )
        }
    }
}

fun createApmContext(taskRecord: TaskRecord): ReportBundle {
    val apmSdk = ApmSdk.instance
    // Null when the task name has no entry; the cast throws if the entry is not a ReportConfig.
    val config = apmSdk.configManager().taskConfigs()[taskRecord.taskName] as ReportConfig?
    val commonInfo = CommonInfoMonitor.instance.info
    with(taskRecord) {
        // Fill in the process name when the record has none
        if (process.isNullOrBlank()) {
            process = DeviceProvider.instance.processName(apmSdk.appContext())
        }
        return ReportBundle(this, commonInfo, config)
    }
}
