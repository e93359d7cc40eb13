/*
 * Holds one captured network call's metrics, headers, bodies and timeout settings under fixed JSON
 * field names, and decides whether and where to report it. checkAndReport drops calls not marked
 * as network requests and calls whose URL contains any skip host. Skip hosts are localhost, the
 * SDK URLs and the configured filter list for the task type. It then moves to the io dispatcher,
 * attaches current network-condition readings, flags timeouts, and passes the record to the
 * uploader and to a buffer chosen by task name.
 */
package netprocess

import androidx.annotation.VisibleForTesting
import app.apm.report.ReportConfig
import app.buffer.EventBuffer
import app.buffer.MetricBuffer
import app.cache.BoundedCache
import app.cache.DebugViewHolder
import util.LazyFactory
import app.dalnevia.NetworkMetrics
import sdk.ApmSdk
import app.threadpool.AppDispatchers
import app.threadpool2.ThreadPools
import apm.report.ApmReportUploader
import com.facebook.network.connectionclass.ConnectionQuality
import com.google.gson.annotations.SerializedName
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import kotlin.jvm.Transient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import solmevan.SolmeVanManager
import solmevan.calculateScore

data class NetProcessInfo(
    @field:SerializedName("netInfo") val netInfo: NetworkMetrics,
    @field:SerializedName("requestHeader") var requestHeader: Map<String, List<String>>? = null,
    @field:SerializedName("requestBody") var requestBody: String? = null,
    @field:SerializedName("responseHeader") var responseHeader: Map<String, List<String>>? = null,
    @field:SerializedName("responseBody") var responseBody: String? = null,
    @field:SerializedName("exceptionStack") var exceptionStack: String? = null,
    @field:SerializedName("isRequestNetwork") var isRequestNetwork: Boolean = false,
    @field:SerializedName("callTimeout") var callTimeout: Long = -1L,
    @field:SerializedName("connectTimeout") var connectTimeout: Long = -1L,
    @field:SerializedName("readTimeout") var readTimeout: Long = -1L,
    @field:SerializedName("writeTimeout") var writeTimeout: Long = -1L,
) {

  /**
   * Transient fields such as these runtime flags are left out when Gson serializes the record.
   */
  @Transient
  var retryCount: Int = 0

  @Transient
  var isReported = false

  @Transient
  var isTimedOut = false

  // Hosts whose requests are not reported
  @Transient
  private val allowedHosts = hashSetOf<String>("http://localhost").apply {
    this.addAll(ApmSdk.getUrls())
  }

  /**
   * An explicit positive callTimeout wins; otherwise the positive connect, read and write limits
   * are summed. For example, call 0, connect 10000, read 5000 and write -1 give 15000.
   */
  fun computeTimeout(): Long {
    if (callTimeout > 0L)
      return callTimeout

    val max = if (connectTimeout > 0)
      connectTimeout
    else
      0L

    val maxAddedWithRead = if (readTimeout > 0)
      max + readTimeout
    else
      max

    val maxAddedWithWrite = if (writeTimeout > 0)
      maxAddedWithRead + writeTimeout
    else
      maxAddedWithRead

    // When no limit is positive, the result is Long.MAX_VALUE, so no finite cost counts as a
    // timeout.
    return if (maxAddedWithWrite <= 0)
      Long.MAX_VALUE
    else
      maxAddedWithWrite
  }

  @VisibleForTesting
  internal fun markTimeoutError() {
    val maxTime = computeTimeout()
    // The comparison is inclusive: a cost of 15000 against a limit of 15000 sets timeoutError to
    // 1.
    if (netInfo.totalCost >= maxTime) {
      netInfo.timeoutError = 1
      if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
        ApmLog.debug("NetProcessInfo", "[markTimeoutError] cost[${netInfo.totalCost}] > max[$maxTime]")
      }
    }
  }

  fun checkAndReport() {
    if (!isRequestNetwork) return

    // Task names other than these three skip the host check and go straight to reporting.
    when (netInfo.taskName) {
      "oktcp" -> {
        // Each call adds the configured filter list to the shared skip set before matching.
        allowedHosts.addAll(getOktcpHosts())
        allowedHosts.forEach {
          // A substring match anywhere in the URL is enough; a null URL never matches. The return
          // inside the inline forEach leaves checkAndReport itself.
          if (netInfo.url?.contains(it) == true) {
            return
          }
        }
      }
      "okhttp", "url_connection" -> {
        allowedHosts.addAll(getOkHttpHosts())
        allowedHosts.forEach {
          if (netInfo.url?.contains(it) == true) {
            return
          }
        }
      }
    }
    GlobalScope.launch(AppDispatchers.io) {
      // Reporting waits for the fast pool before it reads the enable switch and the network
      // snapshot.
      ThreadPools.fastPool.await()
      val protocolType = netInfo.taskName
      if (!ApmSdk.isEnabled(protocolType)) {
        return@launch
      }
      val solmeVan = SolmeVanManager.snapshot()
      netInfo.netType = solmeVan.netType.info
      netInfo.netSpeed = solmeVan.netSpeed
      // Speed quality is stored as a 0–4 score.
      netInfo.speedLevel = solmeVan.speedQuality.qualityToScore()
      netInfo.signalLevel = solmeVan.signalLevel
      // The value is -1 when the snapshot carries no wifi info.
      netInfo.wifiLevel = solmeVan.wifiInfo?.level ?: -1
      netInfo.solmeVanLevel = solmeVan.calculateScore().level?.info
      // netBlock is 0 when the network is judged unusable and 1 otherwise.
      netInfo.netBlock = if (SolmeVanManager.isUnusable()) 0 else 1
      markTimeoutError()

      // The response body is cleared before upload unless debug is enabled, so only debug builds
      // keep it in reports and caches.
      if (!ApmSdk.isDebugEnabled()) {
        responseBody = null
      }
      ApmReportUploader.reportProcess(this@NetProcessInfo)
      // HTTP-style tasks go to EventBuffer and oktcp goes to MetricBuffer. Any other enabled task
      // name reaches only the uploader. Debug caches are keyed by requestId.
      when (protocolType) {
        "url_connection" -> {
          EventBuffer.enqueue(netInfo)
          if (ApmSdk.isDebugEnabled()) {
            val cache = DebugViewHolder.debugViewApi.getCache<BoundedCache<NetProcessInfo>>("url_connection")
            cache?.put(netInfo.requestId, this@NetProcessInfo)
          }
        }
        "okhttp" -> {
          EventBuffer.enqueue(netInfo)
          if (ApmSdk.isDebugEnabled()) {
            val cache = DebugViewHolder.debugViewApi.getCache<BoundedCache<NetProcessInfo>>("okhttp")
            cache?.put(netInfo.requestId, this@NetProcessInfo)
          }
        }
        "oktcp" -> {
          MetricBuffer.enqueue(netInfo)
          if (ApmSdk.isDebugEnabled()) {
            val cache = DebugViewHolder.debugViewApi.getCache<BoundedCache<NetProcessInfo>>("oktcp")
            cache?.put(netInfo.requestId, this@NetProcessInfo)
          }
        }
      }
    }
  }

  private fun ConnectionQuality.qualityToScore(): Int {
    return when (this) {
      ConnectionQuality.EXCELLENT -> 4
      ConnectionQuality.GOOD -> 3
      ConnectionQuality.MODERATE -> 2
      ConnectionQuality.POOR -> 1
      ConnectionQuality.UNKNOWN -> 0
    }
  }

  /**
   * Reads the filter list from the task config for its type, giving an empty list when config or
   * filter is absent.
   */
  private object OkHttpHostsSupplier : () -> List<String> {
    override fun invoke(): List<String> {
      val reportConfig = ApmSdk.config.taskConfig?.get("okhttp")
      return reportConfig?.filter ?: mutableListOf()
    }
  }

  /**
   * The filter list is fetched once per instance on first use. Its delegate is excluded from
   * serialization.
   */
  @delegate:Transient
  private val okHttpHosts by LazyFactory.create(OkHttpHostsSupplier)
  @JvmName("okHttpHostList") private fun getOkHttpHosts() = okHttpHosts

  private object OktcpHostsSupplier : () -> List<String> {
    override fun invoke(): List<String> {
      val reportConfig = ApmSdk.config.taskConfig?.get("oktcp")
      return reportConfig?.filter ?: mutableListOf()
    }
  }

  @delegate:Transient
  private val oktcpHosts by LazyFactory.create(OktcpHostsSupplier)
  @JvmName("oktcpHostList") private fun getOktcpHosts() = oktcpHosts
}
