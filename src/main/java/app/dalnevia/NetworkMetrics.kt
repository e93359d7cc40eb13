/*
 * Holds the timings, byte counts, network state and error details of one network request as a
 * record whose JSON field names come from Gson SerializedName annotations. Each instance gets a
 * request id, by default made from a shared counter and the elapsed realtime clock, and an HTTP
 * type derived from the task name. Cost fields start at -1 and byte counters at 0, so a timing
 * that was never set can be told apart from one that took zero milliseconds.
 */
package app.dalnevia

import android.os.SystemClock
import app.devicestats.TaskRecord
import com.google.gson.annotations.SerializedName
import com.dalveren.apm.solmevan.status.NetType
import java.util.concurrent.atomic.AtomicInteger

/**
 * rid defaults to a newly generated id, so each instance made without one gets a different id.
 */
class NetworkMetrics(taskName: String, rid: String = generateRequestId()) :
    TaskRecord(taskName) {

    companion object {
        /**
         * This counter is shared by every instance, and incrementAndGet is atomic, so concurrent
         * callers never get the same number.
         */
        private val requestCounter = AtomicInteger(0)
        fun generateRequestId(): String {
            // For example, the third call at 5000 ms since boot gives "r_3_5000"; the clock part
            // helps tell ids apart when a new process starts its counter from 0 again.
            return "r_${requestCounter.incrementAndGet()}_${SystemClock.elapsedRealtime()}"
        }

        /**
         * Negative values become 0 and the rest pass through, so -5 gives 0 and 12 gives 12.
         */
        fun clampNonNegative(originValue: Long): Long {
            return maxOf(originValue, 0L)
        }
    }

    /**
     * okhttp maps to 0, url_connection to 1 and oktcp to 2; any other task name also gives 0, so
     * it can't be told apart from okhttp by this field.
     */
    @SerializedName("http_type")
    val httpType: Int = when (taskName) {
        "okhttp" -> 0
        "url_connection" -> 1
        "oktcp" -> 2
        else -> 0
    }


    /**
     * 发送时刻（系统时间）
     */
    @SerializedName("ts")
    var startTime: Long = 0L

    /**
     * 结束时刻（系统时间）
     */
    @SerializedName("es")
    var endTime: Long = 0L

    /**
     * requestID
     */
    @SerializedName("requestId")
    val requestId: String = rid

    /**
     * URL 域名（协议 + Host）
     */
    @SerializedName("url")
    var url: String = ""

    /**
     * 解析后的目标 IP 地址
     */
    @SerializedName("dstIp")
    var dstIp: String = ""

    /**
     * 网络类型
     */
    @SerializedName("netType")
    var netType: String = NetType.NONE.info

    /**
     * 网络状态码
     */
    @SerializedName("statusCode")
    var statusCode: Int = -1

    /**
     * 返回码
     */
    @SerializedName("returnCode")
    var returnCode: String = "0"

    /**
     * 发送请求排队耗时（ms）
     */
    @SerializedName("queueingCost")
    var queueingCost: Long = -1L

    /**
     * 发起请求总耗时（ms）
     */
    @SerializedName("totalCost")
    var totalCost: Long = -1L

    /**
     * 解析 DNS 耗时（ms）
     */
    @SerializedName("dnsCost")
    var dnsCost: Long = -1L

    /**
     * 建立 TCP 连接耗时（ms）
     */
    @SerializedName("tcpCost")
    var tcpCost: Long = -1L

    /**
     * 完成 SSL 握手耗时（ms）
     */
    @SerializedName("sslCost")
    var sslCost: Long = -1L

    /**
     * 发送数据耗时（ms）
     */
    @SerializedName("sendCost")
    var sendCost: Long = -1L

    /**
     * 读取响应首字节耗时（TTFB, Time to First Byte, ms）
     */
    @SerializedName("ttfbCost")
    var ttfbCost: Long = -1L

    /**
     * 请求下载耗时（ms）
     */
    @SerializedName("downloadCost")
    var downloadCost: Long = -1L

    /**
     * 发送的 header 字节数
     */
    @SerializedName("sentHeaderBytes")
    var sentHeaderBytes: Long = 0

    /**
     * 发送的 body 字节数
     */
    @SerializedName("sentBodyBytes")
    var sentBodyBytes: Long = 0

    /**
     * 接收的 header 字节数
     */
    @SerializedName("receivedHeaderBytes")
    var receivedHeaderBytes: Long = 0

    /**
     * 接收的 body 字节数
     */
    @SerializedName("receivedBodyBytes")
    var receivedBodyBytes: Long = 0


    /**
     * 重定向次数
     */
    @SerializedName("redirectCount")
    var redirectCount: Int = -1

    /**
     * 错误码
     */
    @SerializedName("errorCode")
    var errorCode: Int = 0

    /**
     * 错误信息
     */
    @SerializedName("errorMsg")
    var errorMsg: String = ""

    /**
     * 错误原因
     */
    @SerializedName("errorCause")
    var errorCause: String = ""

    /**
     * 测速等级
     */
    @SerializedName("speedLevel")
    var speedLevel: Int = -1

    /**
     * 信号等级
     */
    @SerializedName("signalLevel")
    var signalLevel: Int = -1

    /**
     * wifi 等级
     */
    @SerializedName("wifiLevel")
    var wifiLevel: Int = -1

    /**
     * 网络测速评分
     */
    @SerializedName("netSpeed")
    var netSpeed: Double = 0.0

    /**
     * 网络测速质量
     */
    @SerializedName("solmeVanLevel")
    var solmeVanLevel: String? = null

    /**
     * 此次请求是否出现阻塞
     */
    @SerializedName("netBlock")
    var netBlock: Int = 0

    /**
     * This is an Int flag that defaults to 0, like netBlock and fromPush.
     */
    @SerializedName("timeoutError")
    var timeoutError: Int = 0


    /**
     * 是否由push到达前端的任务
     */
    @SerializedName("fromPush")
    var fromPush: Int = 0

    /**
     * URL 参数
     */
    @SerializedName("urlParams")
    var urlParams: String? = null
}
