/*
 * Each constant builds its executor lazily on first use, with its own thread factory. That factory
 * names threads pool-io-1, pool-io-2 and so on, and marks them daemon so they do not keep the JVM
 * alive.
 */
package com.dalveren.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The shared pools of the SDKs: IO (cached), CPU (one thread per core) and Single (one thread).
 */
enum class ThreadPoolType {
    IO,
    CPU,
    Single;

    val executor: ExecutorService by lazy {
        val factory = object : ThreadFactory {
            private val count = AtomicInteger()
            override fun newThread(r: Runnable) =
                Thread(r, "pool-${name.lowercase()}-${count.incrementAndGet()}").apply { isDaemon = true }
        }
        when (this) {
            IO -> Executors.newCachedThreadPool(factory)
            // The pool has at least two threads, even on a single-core device.
            CPU -> Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2), factory)
            Single -> Executors.newSingleThreadExecutor(factory)
        }
    }
}
