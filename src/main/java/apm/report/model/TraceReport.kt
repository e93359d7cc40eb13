/*
 * Builds a trace report whose serialized data holds a SqliteStorage bundle's path as "tracing_id".
 */
package apm.report.model

import app.storage2.SqliteStorage
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

class TraceReport(report: ReportBundle) : ReportBase(report) {

    @Transient
    var tracingId = ""

    @Transient
    var trace = TraceInfo()

    override fun fillReport() {
        val sqlStorage = reportInfo.data as? SqliteStorage ?: return

        tracingId = sqlStorage.path
        // TraceInfo copies tracingId only when constructed, so it must be rebuilt after the path
        // is assigned.
        trace = TraceInfo()
        this.data = trace
    }

    inner class TraceInfo {
        @SerializedName("tracing_id")
        private var tracingId = this@TraceReport.tracingId
    }
}
