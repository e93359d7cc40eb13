package apm.report.model

import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle
import app.channel.IoChannel

/**
 * {"tracing_id": ""}
 */
class TracingReport(reportInfo: ReportBundle): ReportBase(reportInfo) {
    inner class TracingInfo {
        @SerializedName("tracing_id")
        var tracingId: String = ""
    }

    /**
     * Transient, so Gson does not write it. info.tracingId is never assigned and is sent as "".
     */
    @Transient
    var tracingId: String = ""
    @Transient
    var info: TracingInfo = TracingInfo()
    override fun fillReport() {
        val data = reportInfo.data
        // Any other payload type leaves the report without events.
        if (data !is IoChannel) return

        this.tracingId = data.token
        this.data = info
    }
}
