/*
 * Builds report senders from registered builders and sends each report bundle to every sender
 * unless sampling drops it. Builders must be added through addBuilder before initReporters runs,
 * because builders are read only there. A builder whose build throws is logged and skipped. If no
 * sender was built, a logging sender is used instead.
 */
package apm.reporter

import app.devicestats.TaskRecord
import app.gson.toDefaultJson
import app.gson.toPrettyJson
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import reportmeta.ReportBundle
import reportmeta.ReportSender
import reportmeta.ReportSenderBuilder
import sdk.ApmSdk

internal object ApmReporter {
    private val builders = ArrayList<ReportSenderBuilder>()
    private val reporters = ArrayList<ReportSender>()

    // Config, block and log data are always reported; other tasks follow their sampling rate.
    private fun shouldReport(data: TaskRecord): Boolean {
        if ("config_monitor" == data.taskName
            || "block" == data.taskName
            || "log" == data.taskName) {
            return true
        }

        val config = ApmSdk.config.taskConfig?.get(data.taskName)
        val samplingRate = config?.reportSamplingRate ?: 1f

        // A negative rate always reports. A rate of 0.3 reports when Math.random() is below 0.3,
        // about three times in ten. A task with no config gets rate 1, which always passes because
        // Math.random() is below 1.
        return samplingRate < 0 || samplingRate > Math.random()
    }

    fun initReporters() {
        builders.forEach {
            try {
                // Each built sender's non-null url is added to the SDK's URL list.
                reporters.add(it.build().apply {
                    url?.let { ApmSdk.getUrls().add(it) }
                })
            } catch (throwable: Throwable) {
                ApmLog.logError("ApmReporter", "[initReporters] fail:", throwable)
            }
        }

        if (reporters.isEmpty()) {
            reporters.add(LogReporter())
        }
    }

    fun report(info: ReportBundle) {
        // The level check skips building pretty JSON unless debug logging is on.
        if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug("ApmReporter", "[report] ${info.data.taskName} ${info.data.toPrettyJson()}")
        }
        if (shouldReport(info.data)) {
            reporters.forEach {
                it.send(info)
            }
        } else if (ApmLog.level >= ApmLogState.DEBUG.value) {
            ApmLog.debug("ApmReporter", "[report] ${info.data.taskName}, Can not do report, because not hit sampling")
        }
    }

    fun addBuilder(builder: ReportSenderBuilder) {
        builders.add(builder)
    }

    class LogReporter: ReportSender {
        override val url: String? = null

        override fun send(info: ReportBundle) {
            ApmLog.info("ApmReporter", "name:${info.data.taskName} data:${info.data.toDefaultJson()}")
        }
    }
}
