/*
 * Converts a batch of NetworkMetrics into a list of ReportEvents, one per metric and in batch
 * order. The list is handed to setEvents in a single call. Each event gets its own context from
 * createApmContext for that metric and a NetRequestInfo copy of the metric's fields as its data.
 * Its timestamp is the request's start time. The batch list is transient, so Gson writes only what
 * the events carry.
 */
package apm.report.model

import app.device.TimeUtil
import app.event.report.ReportEvent
import app.dalnevia.NetworkMetrics
import normezo.createApmContext
import com.google.gson.annotations.SerializedName
import com.dalveren.apm.solmevan.status.NetType
import reportmeta.ReportBundle

/**
 * Holds a batch of NetworkMetrics and turns each into one ReportEvent when build runs.
 */
class NetRequestBatchReport(batchInfo: ArrayList<NetworkMetrics>, reportInfo: ReportBundle) :
    AbstractReport(reportInfo) {

    // Transient 表示为临时变量, 将会自动过滤掉
    @Transient
    var batch = batchInfo

    /**
     * The list is presized to the batch; an empty batch still reaches setEvents, as an empty list.
     */
    override fun build() {
        val list = ArrayList<ReportEvent>(batch.size)
        batch.forEach { info ->
            var report = ReportEvent(createApmContext(info))
            var data = NetRequestInfo()
            data.requestId = info.requestId
            data.url = info.url
            data.errorCode = info.errorCode
            data.errorMsg = info.errorMsg
            data.errorCause = info.errorCause
            data.returnCode = info.returnCode
            data.netType = info.netType
            data.totalCost = info.totalCost
            data.startTime = info.startTime
            data.endTime = info.endTime
            // Only body byte counts are copied, from sentBodyBytes and receivedBodyBytes.
            data.sendBytes = info.sentBodyBytes
            data.receiveBytes = info.receivedBodyBytes
            data.netSpeed = info.netSpeed
            data.netBlock = info.netBlock
            data.fromPush = info.fromPush
            report.data = data
            // Events are stamped with the request's start time rather than its end time, so a
            // request that spans a boundary is attributed to when it began.
            report.eventTimestamp = info.startTime
            list.add(report)
        }
        // Called once, after the loop, with the complete list.
        setEvents(list)
    }

    inner class NetRequestInfo {

        @SerializedName("tracing_id")
        private var tracingId = ""

        @SerializedName("request_id")
        var requestId: String  = ""

        @SerializedName("url")
        var url: String  = ""

        @SerializedName("error_code")
        var errorCode = 0

        @SerializedName("error_msg")
        var errorMsg: String  = ""

        @SerializedName("error_cause")
        var errorCause: String  = ""

        /**
         * Unlike errorCode, the return code is held as a string, with default "0".
         */
        @SerializedName("return_code")
        var returnCode = "0"

        /**
         * Holds NetType.NONE's info value until build copies the metric's netType.
         */
        @SerializedName("net_type")
        var netType = NetType.NONE.info

        /**
         * The -1 and current server time defaults only hold until build overwrites them
         * with the metric's values.
         */
        @SerializedName("total_cost")
        var totalCost: Long = -1

        @SerializedName("start_time")
        var startTime: Long = 0L

        /**
         * The initializer runs for every new NetRequestInfo, so each instance reads the server
         * clock when it is constructed.
         */
        @SerializedName("end_time")
        var endTime: Long = TimeUtil.serverTimeMillis

        @SerializedName("send_bytes")
        var sendBytes: Long = 0L

        @SerializedName("receive_bytes")
        var receiveBytes: Long = 0L

        @SerializedName("net_speed")
        var netSpeed: Double = 0.0

        @SerializedName("net_block")
        var netBlock = 0

        @SerializedName("from_push")
        var fromPush = 0
    }

}
