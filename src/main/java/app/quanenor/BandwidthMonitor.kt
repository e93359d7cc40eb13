/*
 * Samples the bytes received outside the loopback interface and feeds each interval to the shared
 * ConnectionClassManager, which turns them into a bandwidth quality. The baseline pair
 * lastRxBytes/lastSampleTime is set at construction. sampleBandwidth reports the bytes and
 * milliseconds since the previous sample and then moves the baseline, while resetBaseline moves it
 * without reporting. Quality changes reach the debug log only after register is called.
 */
package app.quanenor

import android.net.TrafficStats
import android.os.SystemClock
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.dalveren.apm.base.log.ApmLog
import java.lang.reflect.Method

/**
 * 负责带宽采样与监听管理
 */
class BandwidthMonitor {
    private val stateListener: ConnectionClassManager.ConnectionClassStateChangeListener =
        BandwidthStateListener

    /**
     * Looked up once by reflection; it is null when TrafficStats has no getRxBytes(String), which
     * makes every loopback read return -1.
     */
    @Suppress("PrivateApi")
    private val rxBytesMethod: Method? = try {
        TrafficStats::class.java.getDeclaredMethod("getRxBytes", String::class.java)
    } catch (ignore: Exception) {
        null
    }

    /**
     * Declared after rxBytesMethod so that field is already set when this initializer calls
     * computeRxDelta; a -1 here makes resetBaseline and sampleBandwidth return early for the
     * object's whole life.
     */
    private var lastRxBytes: Long = computeRxDelta()
    private var lastSampleTime: Long = SystemClock.elapsedRealtime()

    fun readLoopbackRxBytes(): Long =
        try {
            rxBytesMethod?.invoke(null, "lo") as? Long ?: -1L
        } catch (ignore: Exception) {
            -1L
        }

    // 总接收字节数减去回环接口 lo 的接收字节数，任一不可用时返回 -1
    fun computeRxDelta(): Long {
        val total = readTotalRxBytes()
        val loopback = readLoopbackRxBytes()
        return if (total == -1L || loopback == -1L) -1L else total - loopback
    }

    fun resetBaseline() {
        if (lastRxBytes == -1L) return
        val currentRxBytes = computeRxDelta()
        if (currentRxBytes == -1L) return
        lastRxBytes = currentRxBytes
        lastSampleTime = SystemClock.elapsedRealtime()
    }

    fun sampleBandwidth() {
        if (lastRxBytes == -1L) return
        val currentRxBytes = computeRxDelta()
        if (currentRxBytes == -1L) return
        // For example, a baseline of 4,800,000 and a current value of 5,300,000 give 500,000
        // bytes, reported with the milliseconds since the last sample or reset.
        val rxDelta = currentRxBytes - lastRxBytes
        lastRxBytes = currentRxBytes
        val now = SystemClock.elapsedRealtime()
        val timeDelta = now - lastSampleTime
        lastSampleTime = now
        recordBandwidth(rxDelta, timeDelta)
    }

    fun recordBandwidth(bytes: Long, timeInMs: Long) {
        ConnectionClassManager.getInstance().addBandwidth(bytes, timeInMs)
    }

    fun getCurrentQuality(): ConnectionQuality = ConnectionClassManager.getInstance().currentBandwidthQuality

    fun getDownloadKbps(): Double = ConnectionClassManager.getInstance().downloadKBitsPerSecond

    fun readTotalRxBytes(): Long =
        try {
            TrafficStats.getTotalRxBytes()
        } catch (ignore: Exception) {
            -1L
        }

    fun register() {
        // 注册带宽状态监听器
        ConnectionClassManager.getInstance().register(stateListener)
    }

    private object BandwidthStateListener : ConnectionClassManager.ConnectionClassStateChangeListener {
        override fun onBandwidthStateChange(bandwidthState: ConnectionQuality) {
            ApmLog.debug(TAG, "[bandWidthStateChange] $bandwidthState")
        }
    }

    companion object {
        private const val TAG = "SolmeVanManager"
    }
}
