/*
 * Collects NetworkMetrics from any thread and hands them out in batches wrapped in HttpInfoHolder.
 * enqueue returns at once and appends from a coroutine on the IO dispatcher under the mutex. So
 * the order in the batch follows lock acquisition rather than call order, and an item enqueued
 * just before drain may land in the next batch. drain copies and clears under that same lock, so
 * no item lands in two batches.
 */
package app.buffer

import app.dalnevia.NetworkMetrics
import app.threadpool.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.HttpInfoHolder
import util.LazyFactory

object EventBuffer {
    private var pending = ArrayList<NetworkMetrics>()
    private val mutexLazy = LazyFactory.create { Mutex() }
    private val mutex get() = mutexLazy.value

    fun enqueue(info: NetworkMetrics) {
        GlobalScope.launch(AppDispatchers.io) {
            mutex.withLock {
                pending.add(info)
            }
        }
    }

    // Hands over everything buffered so far, or null when nothing is pending.
    internal suspend fun drain(): HttpInfoHolder? {
        mutex.withLock {
            if (pending.isEmpty()) {
                return null
            }
            return HttpInfoHolder().apply {
                // A copy is needed because pending is cleared right after; sharing the list would
                // empty the batch.
                httpInfos = ArrayList(pending)
            }.also {
                pending.clear()
            }
        }
    }
}
