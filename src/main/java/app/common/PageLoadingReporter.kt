/*
 * Builds named thread pools of fixed sizes; each call creates a new executor rather than returning
 * a shared one.
 */
package app.common

import com.dalveren.sc.utils.AThreadPriority
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The app's shared thread pools behind the dispatchers of [AppDispatchers], each with named
 * threads (NamedThreadFactory) and a failure check in debug builds (DebugThreadPoolExecutor).
 */
object PageLoadingReporter {
    /**
     * At least 2 even on a one-core device, so there ioPool gets 4 threads; on 8 cores it gets 16.
     */
    private val cpus = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)

    fun defaultPool(): ExecutorService = pool("default", cpus, AThreadPriority.NORMAL)

    fun ioPool(): ExecutorService = pool("io", cpus * 2, AThreadPriority.NORMAL)

    fun computePool(): ExecutorService = pool("compute", cpus, AThreadPriority.HIGH)

    fun quaternaryPool(): ExecutorService = pool("quaternary", 4, AThreadPriority.NORMAL)

    fun singleThreadPool(): ExecutorService = pool("single", 1, AThreadPriority.NORMAL)

    fun backgroundPool(): ExecutorService = pool("background", 2, AThreadPriority.LOW)

    /**
     * Core and maximum sizes match and the queue is unbounded, so extra tasks wait in the queue
     * instead of adding threads. Idle threads end after 60 s.
     */
    private fun pool(name: String, size: Int, priority: AThreadPriority): ExecutorService =
        DebugThreadPoolExecutor(
            size, size, 60L, TimeUnit.SECONDS, LinkedBlockingQueue(),
            NamedThreadFactory(name, priority)
        ).apply { allowCoreThreadTimeOut(true) }
}
