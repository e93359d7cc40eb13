package perf

import app.monitor3.MonitorReport
import monitor.Monitor2

/**
 * Reports one timed result (code and duration in ms) under a custom SLA path.
 */
object PerfReporter {
    @JvmStatic
    fun report(code: Int, duration: Int, name: String) {
        val report = MonitorReport.builder()
            .setReportName(name)
            .setCode(code)
            .setDuration(duration)
            .build()
        Monitor2.getInstance().reportSlaEvent(report)
    }
}
