/*
 * runOnce hands this object to DelayPoller.pollWhileReady. Each runCycle drains EventBuffer and
 * then MetricBuffer, calling report on any non-null result. getIntervalMillis gives 60 000 ms, and
 * isEnabled and isForeground are fixed at true and false.
 */
package app.taskrunner

import app.buffer.EventBuffer
import app.buffer.MetricBuffer
import app.threadpool.DelayPoller
import normezo.report
import df.Pollable
import df.PollingTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 定时从 EventBuffer 与 MetricBuffer 取出数据并上报
 */
object SuspendTaskRunner : PollingTask, Pollable{
    private val started = AtomicBoolean(false)

    override fun isEnabled(): Boolean = true

    override fun isForeground(): Boolean = false

    override suspend fun runCycle() {
        // 处理 EventBuffer 数据
        val eventResult = EventBuffer.instance.drain()
        eventResult?.let { it ->
            it.report()
        }

        // 处理 MetricBuffer 数据
        val metricResult = MetricBuffer.instance.drain()
        metricResult?.let {
            it.report()
        }
    }

    override fun getIntervalMillis(): Long = 60_000L

    suspend fun runOnce() {
        // compareAndSet lets only the first caller start polling; every later or concurrent call
        // returns at once.
        if (started.compareAndSet(false, true))
            DelayPoller.pollWhileReady(this)
    }

}
