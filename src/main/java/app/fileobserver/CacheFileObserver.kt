/*
 * Wraps an Android FileObserver so several callbacks can share one watch on a file. The first call
 * to addListener starts watching. Each event then goes through a rate check and is passed to every
 * listener. The event path is given to listeners as an empty string when it is null.
 */
package app.fileobserver

import android.os.FileObserver
import com.dalveren.apm.base.log.ApmLog
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CacheFileObserver(
        private val watchedFile: File,
        private val eventMask: Int,
        private val warningCount: Int = 10, // 出现次数
        private val warningIntervalMs: Long = 1000 // ms
) : FileObserver(watchedFile, eventMask) {
    companion object {
        const val TAG = "CacheFileObserver"
    }

    /**
     * Serializes addListener so startWatching runs only when the list first reaches one listener.
     */
    private val lock by lazy { Mutex() }
    private val listeners = ArrayList<(event: Int, path: String) -> Unit>()
    private val eventTimes = LinkedList<Long>() // ms

    /**
     * Keeps a sliding window of event timestamps. For example, with warningCount 10, ten events
     * within 800 ms give a span of 800 < 1000, so an error is logged. The oldest entry is then
     * dropped.
     */
    private fun checkEventFrequency() {
        val nowTimes = System.currentTimeMillis()
        eventTimes.add(nowTimes)
        if (eventTimes.size == warningCount) {
            val span = eventTimes.last - eventTimes.first
            if (span < warningIntervalMs) {
                ApmLog.error(TAG, "[checkEventFrequently] $span")
            }
            eventTimes.removeFirst()
        }
    }

    private fun notifyListeners(event: Int, path: String) {
        // Holds the list lock while every callback runs, so adds wait until dispatch ends.
        synchronized(listeners) {
            listeners.forEach { it(event, path) }
        }
    }

    suspend fun addListener(listener: (event: Int, path: String) -> Unit): CacheFileObserver {
        lock.withLock {
            synchronized(listeners) {
                listeners.add(listener)
            }
            if (listeners.size == 1) {
                startWatching()
            }
        }
        return this@CacheFileObserver
    }

    override fun onEvent(event: Int, path: String?) {
        checkEventFrequency()
        notifyListeners(event, path ?: "")
    }
}
