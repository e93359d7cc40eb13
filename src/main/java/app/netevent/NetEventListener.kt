/*
 * Times each phase of one OkHttp call (queueing, DNS, TCP, TLS, sending, time to first byte,
 * download) into a NetworkMetrics object, along with the URL, destination IP, byte counts and
 * status code, and hands the result to the NetProcessManager. callStart registers a NetProcessInfo
 * that wraps the metrics, and callEnd or callFailed looks it up again, stamps the totals, then
 * removes and reports it. Each start callback stores an uptime stamp in a field that the matching
 * end callback subtracts from, so one instance holds the state of a single call. Every callback
 * returns early unless the "okhttp" switch is on, and only then forwards to the optional wrapped
 * listener.
 */
package app.netevent

import android.os.SystemClock
import app.device.TimeUtil
import app.dalnevia.NetworkMetrics
import app.dalnevia.UrlParamSplitter
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import net.dalvimex.NetworkErrorClassifier
import net.syrovel.NetProcessManager
import netprocess.NetProcessInfo
import solmevan.SolmeVanManager
import sdk.ApmSdk
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * When customUrlSplitter is given it is tried first; customEventListener receives each event after
 * this listener has recorded it.
 */
internal class NetEventListener(
    private val processManager: NetProcessManager,
    private val customUrlSplitter: UrlParamSplitter?,
    private val customEventListener: EventListener?
) : EventListener() {

    /**
     * Base for both queueingCost and totalCost; durations use SystemClock.uptimeMillis, while
     * start and end times use server time.
     */
    private var callStartTime = 0L

    private var dnsStartTime = 0L
    private var connectStartTime = 0L
    private var secureStartTime = 0L
    private var requestHeadersStartTime = 0L
    private var requestBodyStartTime = 0L
    private var requestBodyEndTime = 0L
    private var responseHeadersStartTime = 0L
    private var responseBodyStartTime = 0L
    /**
     * Set by dnsStart, connectStart or requestHeadersStart; if none of them ran, finishCall leaves
     * totalCost and endTime unset and reports the process as not using the network.
     */
    private var networkActive = false
    /**
     * Tells connectionAcquired whether queueingCost was already set at dnsStart and must be kept.
     */
    private var dnsStarted = false
    /**
     * Once TLS begins, TCP time is counted only up to secureConnectStart, so connectEnd and
     * connectFailed must not add again.
     */
    private var secureStarted = false

    /**
     * A single metrics object per listener; it is the same one placed in the NetProcessInfo
     * registered in callStart, so later writes here reach the reported process.
     */
    private val metrics = NetworkMetrics("okhttp")
    private val defaultUrlSplitter = QueryStringSplitter()

    override fun callEnd(call: Call) {
        super.callEnd(call)
        if (!isEnabled()) {
            return
        }
        finishCall(call)
        logEvent("callEnd")
        customEventListener?.callEnd(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        if (!isEnabled()) {
            return
        }
        // Failure details are written into metrics before finishCall reports them.
        NetworkErrorClassifier.fillNetInfo(ioe, metrics)
        finishCall(call)
        logEvent("callFailed")
        customEventListener?.callFailed(call, ioe)
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        if (!isEnabled()) {
            return
        }
        val url = call.request().url.toString()
        callStartTime = SystemClock.uptimeMillis()
        metrics.startTime = TimeUtil.serverTimeMillis

        recordUrl(url)
        // Registered under this call; finishCall and connectionAcquired find it again with the
        // same call.
        processManager.registerProcess(call, NetProcessInfo(metrics))
        logEvent("callStart: $url")
        customEventListener?.callStart(call)
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        if (!isEnabled()) {
            return
        }
        // With TLS, secureConnectStart has already added connectStart→TLS start. Adding here too
        // would count that span twice.
        if (!secureStarted) {
            // The cost accumulates with +=, so each connect attempt on the same call adds its own
            // time.
            metrics.tcpCost = NetworkMetrics.clampNonNegative(metrics.tcpCost)
            metrics.tcpCost += (SystemClock.uptimeMillis() - connectStartTime)
        }
        logEvent("connectEnd")
        customEventListener?.connectEnd(call, inetSocketAddress, proxy, protocol)
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        if (!isEnabled()) {
            return
        }
        // A failed plain attempt still adds its elapsed time to tcpCost, the same way as
        // connectEnd.
        if (!secureStarted) {
            metrics.tcpCost = NetworkMetrics.clampNonNegative(metrics.tcpCost)
            metrics.tcpCost += (SystemClock.uptimeMillis() - connectStartTime)
        }
        logEvent("connectFailed")
        customEventListener?.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        if (!isEnabled()) {
            return
        }
        networkActive = true
        connectStartTime = SystemClock.uptimeMillis()
        logEvent("connectStart: addr=${inetSocketAddress.address.hostAddress}")
        customEventListener?.connectStart(call, inetSocketAddress, proxy)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        if (!isEnabled()) {
            return
        }
        try {
            val socket = connection.socket()
            // Any failure while reading the socket address is swallowed, and dstIp keeps its
            // previous value.
            metrics.dstIp = socket.inetAddress.hostAddress
        } catch (ignored: Exception) {
        }
        // Incremented once for each acquired connection, including the first one of the call.
        metrics.redirectCount += 1
        // Cleared here; finishCall sets it back to true just before reporting.
        processManager.findProcess(call)?.isReported = false
        // 未经过 DNS 时, 以获取连接的耗时计为排队时间
        if (!dnsStarted) {
            // For example, a call started at uptime 1000 that reuses a pooled connection acquired
            // at 1040 gets queueingCost 40.
            metrics.queueingCost = SystemClock.uptimeMillis() - callStartTime
        }
        logEvent("connectionAcquired")
        customEventListener?.connectionAcquired(call, connection)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        if (!isEnabled()) {
            return
        }
        logEvent("connectionReleased")
        customEventListener?.connectionReleased(call, connection)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        if (!isEnabled()) {
            return
        }
        metrics.dnsCost = NetworkMetrics.clampNonNegative(metrics.dnsCost)
        // Accumulates, so several lookups within one call add up.
        metrics.dnsCost += (SystemClock.uptimeMillis() - dnsStartTime)
        logDnsResult(inetAddressList)
        customEventListener?.dnsEnd(call, domainName, inetAddressList)
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        if (!isEnabled()) {
            return
        }
        networkActive = true
        dnsStarted = true
        dnsStartTime = SystemClock.uptimeMillis()
        // Queueing runs from callStart up to the DNS lookup. dnsStarted then stops
        // connectionAcquired from overwriting it.
        metrics.queueingCost = dnsStartTime - callStartTime
        logEvent("dnsStart: $domainName")
        customEventListener?.dnsStart(call, domainName)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        if (!isEnabled()) {
            return
        }
        requestBodyEndTime = SystemClock.uptimeMillis()
        metrics.sentBodyBytes = byteCount
        metrics.sendCost = NetworkMetrics.clampNonNegative(metrics.sendCost)
        // sendCost sums the header and body phases. For example, headers at 100→105 and body at
        // 105→130 give 5 + 25 = 30.
        metrics.sendCost += (requestBodyEndTime - requestBodyStartTime)
        logEvent("requestBodyEnd")
        customEventListener?.requestBodyEnd(call, byteCount)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        if (!isEnabled()) {
            return
        }
        requestBodyStartTime = SystemClock.uptimeMillis()
        logEvent("requestBodyStart")
        customEventListener?.requestBodyStart(call)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        if (!isEnabled()) {
            return
        }
        // This writes requestBodyEndTime as well, so with no request body the TTFB is measured
        // from the end of the headers. When a body follows, requestBodyEnd overwrites it.
        requestBodyEndTime = SystemClock.uptimeMillis()
        metrics.sentHeaderBytes = request.headers.byteCount()
        metrics.sendCost = NetworkMetrics.clampNonNegative(metrics.sendCost)
        metrics.sendCost += (requestBodyEndTime - requestHeadersStartTime)
        logEvent("requestHeadersEnd")
        customEventListener?.requestHeadersEnd(call, request)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        if (!isEnabled()) {
            return
        }
        networkActive = true
        requestHeadersStartTime = SystemClock.uptimeMillis()
        logEvent("requestHeadersStart")
        customEventListener?.requestHeadersStart(call)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        if (!isEnabled()) {
            return
        }
        metrics.receivedBodyBytes = byteCount
        metrics.downloadCost = NetworkMetrics.clampNonNegative(metrics.downloadCost)
        // downloadCost is the header-read time plus the body-read time.
        metrics.downloadCost += (SystemClock.uptimeMillis() - responseBodyStartTime)
        logEvent("responseBodyEnd, byteCount=${byteCount}")
        customEventListener?.responseBodyEnd(call, byteCount)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        if (!isEnabled()) {
            return
        }
        responseBodyStartTime = SystemClock.uptimeMillis()
        logEvent("responseBodyStart")
        customEventListener?.responseBodyStart(call)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        if (!isEnabled()) {
            return
        }
        metrics.receivedHeaderBytes = response.headers.byteCount()
        metrics.statusCode = response.code
        metrics.downloadCost = NetworkMetrics.clampNonNegative(metrics.downloadCost)
        metrics.downloadCost += (SystemClock.uptimeMillis() - responseHeadersStartTime)
        logEvent("responseHeadersEnd, byteCount=${metrics.receivedHeaderBytes}")
        customEventListener?.responseHeadersEnd(call, response)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        if (!isEnabled()) {
            return
        }
        // Speed tracking is skipped, with a warning, until SolmeVanManager is initialized.
        if (SolmeVanManager.isInitialized()) {
            // This must run before responseHeadersStartTime is taken. The reset is skipped with a
            // warning when the manager is not initialized.
            SolmeVanManager.speed.resetBaseline()
        } else {
            ApmLog.warn("SolmeVanManager", "call before init")
        }
        responseHeadersStartTime = SystemClock.uptimeMillis()
        // For example, with sending finished at 130 and headers starting at 210, ttfbCost is 80.
        metrics.ttfbCost = responseHeadersStartTime - requestBodyEndTime
        logEvent("responseHeadersStart")
        customEventListener?.responseHeadersStart(call)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        if (!isEnabled()) {
            return
        }
        metrics.sslCost = NetworkMetrics.clampNonNegative(metrics.sslCost)
        // Accumulates across TLS handshakes within the call.
        metrics.sslCost += (SystemClock.uptimeMillis() - secureStartTime)
        logHandshake(handshake)
        customEventListener?.secureConnectEnd(call, handshake)
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        if (!isEnabled()) {
            return
        }
        secureStarted = true
        secureStartTime = SystemClock.uptimeMillis()
        metrics.tcpCost = NetworkMetrics.clampNonNegative(metrics.tcpCost)
        // TCP time is closed at the start of TLS, not at connectEnd.
        metrics.tcpCost += (secureStartTime - connectStartTime)
        logEvent("secureConnectStart")
        customEventListener?.secureConnectStart(call)
    }

    private fun isEnabled(): Boolean {
        // The switch is checked on every event, so turning it off midway skips the rest of the
        // call's events.
        return ApmSdk.isEnabled("okhttp")
    }

    // no delegate
    private fun finishCall(call: Call) {
        // Returns without reporting or sampling when no process is registered for this call.
        val process = processManager.findProcess(call) ?: return
        // Totals and bandwidth sampling happen only when network activity was seen. The process is
        // reported either way.
        if (networkActive) {
            if (SolmeVanManager.isInitialized()) {
                SolmeVanManager.speed.sampleBandwidth()
            } else {
                ApmLog.warn("SolmeVanManager", "call before init")
            }
            metrics.totalCost = SystemClock.uptimeMillis() - callStartTime
            metrics.endTime = TimeUtil.serverTimeMillis
        }
        process.isRequestNetwork = networkActive
        process.isReported = true
        processManager.removeAndReport(process)
    }

    // 仅在调试模式下拼接地址列表
    private fun logDnsResult(inetAddressList: List<InetAddress>) {
        if (!ApmSdk.isDebug()) {
            return
        }
        // Leaves a trailing comma after the last address; an empty list logs "dnsEnd: []".
        val sb = StringBuilder()
        for (inetAddress in inetAddressList) {
            sb.append(inetAddress.hostAddress).append(",")
        }
        logEvent("dnsEnd: [$sb]")
    }

    private fun logEvent(msg: String) {
        // The message is built and logged only when the log level is at least DEBUG.
        if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
            ApmLog.debug("NetEventListener", "[rid=" + metrics.requestId + "] " + msg)
        }
    }

    private fun logHandshake(handshake: Handshake?) {
        if (!ApmSdk.isDebug()) {
            return
        }
        val sb = StringBuilder()
        // With a null handshake the message is just "secureConnectEnd".
        if (handshake != null) {
            sb.append(": ").append(handshake)
        }
        logEvent("secureConnectEnd$sb")
    }

    private fun recordUrl(url: String) {
        // A null from the custom splitter also falls back to the default query splitter.
        val split = customUrlSplitter?.splitUrlParams(url) ?: defaultUrlSplitter.splitUrlParams(url)
        if (split != null) {
            metrics.url = split.first
            metrics.urlParams = split.second
        } else {
            // With no split, the whole URL is stored and urlParams keeps its previous value.
            metrics.url = url
        }
    }

    private class QueryStringSplitter : UrlParamSplitter {
        override fun splitUrlParams(urlWithParams: String): Pair<String, String>? {
            val index = urlWithParams.indexOf('?')
            if (index < 0) {
                return null
            }
            val url = urlWithParams.substring(0, index)
            val params = urlWithParams.substring(index + 1)
            return Pair(url, params)
        }
    }

    companion object
}
