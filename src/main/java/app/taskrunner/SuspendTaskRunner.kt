/*
 * Singleton poller that drains EventBuffer and then MetricBuffer on each poll and reports any
 * non-null result; runOnce hands itself to pollWhileReady.
 */
package app.taskrunner

import app.buffer.EventBuffer
import app.buffer.MetricBuffer
import app.threadpool.pollWhileReady
import normezo.report
import app.polling.Pollable
import app.polling.PollingTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 定时从 EventBuffer 与 MetricBuffer 取出数据并上报
 */
object SuspendTaskRunner : PollingTask, Pollable{
    /**
     * Only the first runOnce call flips this from false to true, so pollWhileReady is started at
     * most once, even across threads.
     */
    private val started = AtomicBoolean(false)

    override fun isActive(): Boolean = true

    override fun isDelayed(): Boolean = false

    override suspend fun poll() {
        // 处理 EventBuffer 数据
        val eventResult = EventBuffer.drain()
        // A null drain result is skipped, so report only receives drained data.
        eventResult?.let { it ->
            report(it)
        }

        // 处理 MetricBuffer 数据
        val metricResult = MetricBuffer.drain()
        metricResult?.let {
            report(it)
        }
    }

    /**
     * 60_000 ms is one minute.
     */
    override fun delayMillis(): Long = 60_000L

    suspend fun runOnce() {
        if (started.compareAndSet(false, true))
            pollWhileReady(this)
    }

}
