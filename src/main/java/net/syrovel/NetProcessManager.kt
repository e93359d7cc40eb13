/*
 * Tracks in-flight NetProcessInfo records, keyed by the identity hash of their OkHttp Call, so the
 * interceptor can find the record made for the same call. The key is also kept in the record's
 * retryCount, so removal works without the Call. A record is removed and reported only when it is
 * flagged both reported and timed out. The null check after remove keeps a record from being
 * reported twice.
 */
package net.syrovel

import com.dalveren.apm.base.log.ApmLog
import netprocess.NetProcessInfo
import okhttp3.Call
import java.util.concurrent.ConcurrentHashMap

/**
 * 为了关联OkHttp请求的Request 和 Response
 */
internal class NetProcessManager {

    private val processes = ConcurrentHashMap<Int, NetProcessInfo>()

    fun findProcess(call: Call): NetProcessInfo? {
        val key = identityKey(call)
        //peek
        val process = processes[key]
        // A missing record is only logged; callers must handle the null result.
        if (process == null) {
            ApmLog.warn(LOG_TAG, "[get] can't find process with $key")
        }
        return process
    }

    fun registerProcess(call: Call, info: NetProcessInfo) {
        val key = identityKey(call)
        info.retryCount = key //保存key,为了异步线程上报时可以直接删除
        processes[key] = info
    }

    fun removeAndReport(info: NetProcessInfo) {
        if (info.isReported && info.isTimedOut) {
            val removed = processes.remove(info.retryCount)
            if (removed != null) {
                ApmLog.debug(LOG_TAG, "[triggerReport] ${removed.retryCount}")
                info.checkAndReport()
            }
        }
    }

    fun identityKey(call: Call): Int {
        return System.identityHashCode(call)
    }

    companion object {
        private const val LOG_TAG = "NetProcessManager"
    }
}
