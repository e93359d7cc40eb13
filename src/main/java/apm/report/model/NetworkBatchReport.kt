/*
 * Converts a batch of NetworkMetrics request records into one ReportEvent per request, keeping
 * input order. The batch is held in a transient field so Gson leaves it out of the serialized
 * report. For each record, build() fills a NetRequestInfo whose nested NetStatus and NetCost
 * receive the status and timing figures, and it decodes the query string. It then stamps the event
 * with the request's start time and passes all events to setEvents. The output reflects the list's
 * contents at the moment build() runs.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName
import com.dalveren.apm.solmevan.status.NetType
import app.device.TimeUtil
import app.dalnevia.NetworkMetrics
import java.net.URLDecoder
import app.event.report.ReportEvent
import reportmeta.ReportBundle
import normezo.createApmContext

/**
 * {
 *     "tracing_id":"",
 *     "request_id":"",
 *     "status": {"status_code":200, "error_code":123, "return_code":"0", "timeout_error":0, "error_msg":"", "error_cause":""},
 *     "cost": {"dns_cost": 1, "send_cost":2, "queueing_cost":3, "ttfb_cost":4, "download_cost":5, "tcp_cost":6, "ssl_cost":7, "total_cost":26},
 *     "dst_ip": "203.0.113.10",
 *     "url": "https://www.baidu.com",
 *     "url_params":"p1=xx",
 *     "net_type":"3g",
 *     "redirect_count": 4,
 *     "start_time": 1635156443000,
 *     "end_time": 1635156443000,
 *     "send_header_bytes": 422,
 *     "send_body_bytes": 300,
 *     "receive_header_bytes": 501,
 *     "receive_body_bytes": 200,
 *     "net_speed" : 123.4,
 *     "net_block" : 10,
 *     "http_type" : 2
 * }
 */
class NetworkBatchReport(batchInfo: ArrayList<NetworkMetrics>, reportInfo: ReportBundle)
    : AbstractReport(reportInfo) {
    /**
     * The -1 defaults never reach the output through build(), which assigns all eight fields from
     * the source record.
     */
    inner class NetCost {
        @SerializedName("dns_cost")
        var dnsCost = -1L

        @SerializedName("download_cost")
        var downloadCost = -1L

        @SerializedName("queueing_cost")
        var queueingCost = -1L

        @SerializedName("send_cost")
        var sendCost = -1L

        @SerializedName("ssl_cost")
        var sslCost = -1L

        @SerializedName("ttfb_cost")
        var ttfbCost = -1L

        @SerializedName("tcp_cost")
        var tcpCost = -1L

        @SerializedName("total_cost")
        var totalCost = -1L
    }

    inner class NetStatus {
        @SerializedName("status_code")
        var statusCode = -1

        @SerializedName("error_code")
        var errorCode = 0

        @SerializedName("return_code")
        var returnCode = "0"

        @SerializedName("timeout_error")
        var timeoutError = 0

        @SerializedName("error_msg")
        var errorMsg = ""

        @SerializedName("error_cause")
        var errorCause = ""
    }

    inner class NetRequestInfo {
        @SerializedName("tracing_id")
        var tracingId = ""

        @SerializedName("request_id")
        var requestId = ""

        @SerializedName("status")
        var status: NetStatus = NetStatus()

        @SerializedName("cost")
        var cost: NetCost = NetCost()

        @SerializedName("dst_ip")
        var dstIp = ""

        @SerializedName("url")
        var url = ""

        @SerializedName("url_params")
        var urlParams: String? = null

        @SerializedName("net_type")
        var netType: String = NetType.NONE.info

        @SerializedName("redirect_count")
        var redirectCount = -1

        /**
         * This default reads TimeUtil.serverTimeMillis once per NetRequestInfo construction;
         * build() replaces it with the record's endTime.
         */
        @SerializedName("end_time")
        var endTime: Long = TimeUtil.serverTimeMillis

        @SerializedName("start_time")
        var startTime: Long = 0

        @SerializedName("send_header_bytes")
        var sendHeaderBytes: Long = 0

        @SerializedName("send_body_bytes")
        var sendBodyBytes: Long = 0

        @SerializedName("receive_header_bytes")
        var receiveHeaderBytes: Long = 0

        @SerializedName("receive_body_bytes")
        var receiveBodyBytes: Long = 0

        @SerializedName("net_speed")
        var netSpeed: Double = 0.0

        @SerializedName("net_block")
        var netBlock: Int = 0

        @SerializedName("http_type")
        var httpType: Int = 0
    }

    @Transient
    var requests: ArrayList<NetworkMetrics>

    init {
        this.requests = batchInfo
    }

    override fun build() {
        // Capacity equals the batch size because exactly one event is added per record; an empty
        // batch passes an empty list to setEvents.
        val events = ArrayList<ReportEvent>(requests.size)
        for (req in requests) {
            val event = ReportEvent(createApmContext(req))
            val data = NetRequestInfo()

            data.requestId = req.requestId
            data.status.statusCode = req.statusCode
            data.status.errorCode = req.errorCode
            data.status.returnCode = req.returnCode
            data.status.timeoutError = req.timeoutError
            data.status.errorMsg = req.errorMsg
            data.status.errorCause = req.errorCause
            data.cost.dnsCost = req.dnsCost
            data.cost.downloadCost = req.downloadCost
            data.cost.queueingCost = req.queueingCost
            data.cost.sendCost = req.sendCost
            data.cost.sslCost = req.sslCost
            data.cost.ttfbCost = req.ttfbCost
            data.cost.tcpCost = req.tcpCost
            data.cost.totalCost = req.totalCost
            data.dstIp = req.dstIp
            data.url = req.url
            // Null or empty parameters are copied unchanged, so null stays null and an empty
            // string stays empty; with Gson's default settings a null url_params is left out of
            // the JSON.
            if (req.urlParams.isNullOrEmpty()) {
                data.urlParams = req.urlParams
            } else {
                // URLDecoder turns percent escapes and '+' into characters, so "p1%3Dxx+y" becomes
                // "p1=xx y". A malformed escape such as "%zz" throws IllegalArgumentException, and
                // the raw string is kept instead.
                data.urlParams = req.urlParams?.let { try { URLDecoder.decode(it, "utf-8") } catch (ex: IllegalArgumentException) { it } }
            }
            data.netType = req.netType
            data.sendHeaderBytes = req.sentHeaderBytes
            data.sendBodyBytes = req.sentBodyBytes
            data.receiveHeaderBytes = req.receivedHeaderBytes
            data.receiveBodyBytes = req.receivedBodyBytes
            data.redirectCount = req.redirectCount
            data.startTime = req.startTime
            data.endTime = req.endTime
            data.netSpeed = req.netSpeed
            data.netBlock = req.netBlock
            data.httpType = req.httpType

            event.data = data
            // The event is timed by when the request started, not when the report is built, so
            // events in one batch carry their own timestamps.
            event.eventTimestamp = req.startTime
            events.add(event)
        }
        setEvents(events)
    }
}
