/*
 * Records the outcome of each request globally, per target IP and per URL host, and from those
 * counts decides whether requests may continue. feedback updates all three levels, then adjusts
 * weightConsecutiveFail: it is cleared on success and incremented on a failure unless the IP or
 * host counts as banned. isAllowed compares that counter with WEIGHT_DEGRADE_THRESHOLD. isBanned
 * flags a target only after some request anywhere has succeeded while this target has none and has
 * failed HOST_BAN_THRESHOLD times in a row. The two maps are plain HashMaps, and every access in
 * this class locks the map itself.
 */
package app.solmevan

import androidx.annotation.AnyThread
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/**
 * Net request exception recorder，manage exception records and manage net isBanned or not based on records.
 */
class NetRequestRecorder {

    companion object {
        private const val TAG = "NetRequestRecorder"
        const val WEIGHT_DEGRADE_THRESHOLD = 10
        const val HOST_BAN_THRESHOLD = 5
    }

    val globalStats = HostStats()
    val ipStats = HashMap<String, HostStats>()
    val hostStats = HashMap<String, HostStats>()

    /**
     * increasing when request fail
     * clear when request success
     */
    val weightConsecutiveFail = AtomicInteger(0)

    @AnyThread
    fun feedback(url: String?, targetIp: String?, succeed: Boolean) {
        globalStats.record(succeed)
        // Starts as the full URL string, so if parsing throws or yields no host, the whole URL
        // becomes the key in hostStats.
        var host = url
        var banned = false
        if (!targetIp.isNullOrEmpty()) {
            // Only the lookup-or-insert runs under the map lock; record runs outside it and relies
            // on HostStats's own synchronization.
            val ip = synchronized(ipStats) {
                ipStats.getOrPut(targetIp) { HostStats() }
            }
            ip.record(succeed)
            if (isBanned(ip)) {
                banned = true
            }
        }
        if (!url.isNullOrEmpty()) {
            try {
                val urlObj = URL(url)
                urlObj.host?.let {
                    host = it
                }
            } catch (e: Exception) {
            }

            val hostStats = synchronized(this.hostStats) {
                // The non-null assertion holds because this branch runs only for a non-empty url,
                // and host is either that url or the parsed host.
                this.hostStats.getOrPut(host!!) { HostStats() }
            }
            hostStats.record(succeed)
            if (isBanned(hostStats)) {
                banned = true
            }
        }

        // Any success clears the weight; a failure counts toward it only when neither the IP nor
        // the host is banned. For example, five more failures on a banned host leave
        // weightConsecutiveFail unchanged.
        if (succeed) {
            weightConsecutiveFail.set(0)
        } else if (!banned) {
            weightConsecutiveFail.incrementAndGet()
        } else {
            if (ApmLog.logLevel >= ApmLogState.DEBUG.value) {
                ApmLog.debug(TAG, "[feedback] $host|$targetIp was baned")
            }
        }
    }

    /**
     * Holds the given map's lock while iterating and writes one line per entry as "key --- "
     * followed by HostStats.toString.
     */
    fun dumpStats(stats: HashMap<String, HostStats>): String {
        val result = StringBuilder()
        synchronized(stats) {
            stats.forEach { entry ->
                result.append(entry.key).append(" --- ").append(entry.value).append("\n")
            }
        }
        return result.toString()
    }

    @AnyThread
    fun reset() {
        globalStats.reset()
        synchronized(ipStats) {
            ipStats.clear()
        }
        synchronized(hostStats) {
            hostStats.clear()
        }
    }

    override fun toString(): String {
        return """
            Total:
            $globalStats
            weightConsecutiveFail:$weightConsecutiveFail
            ip:[
            ${dumpStats(ipStats)}]
            host:[
            ${dumpStats(hostStats)}]
        """.trimIndent()
    }

    @AnyThread
    fun isGlobalHealthy(): Boolean {
        // True only while no request has succeeded since the last reset; a single success turns it
        // false for good.
        return globalStats.success == 0
    }

    @AnyThread
    fun isAllowed(): Boolean {
        // Nine unbanned failures in a row still return true; the tenth makes it false until the
        // next success resets the counter.
        return weightConsecutiveFail.get() < WEIGHT_DEGRADE_THRESHOLD
    }

    /**
     * True does not indicate that the current network must be bad
     */
    fun isBanned(host: HostStats): Boolean {
        // With three global successes, a host with no successes and five consecutive failures is
        // banned; while global success is still zero, no host is banned.
        return !isGlobalHealthy() && host.success == 0 && host.consecutiveFail >= HOST_BAN_THRESHOLD
    }
}
