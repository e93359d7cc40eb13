/*
 * Periodically samples a looper thread's stack on a dedicated single-thread dispatcher and hands
 * it to the MessageTracer that LooperMonitor registers for that thread. start takes effect once
 * per instance. Its loop wakes every 200 ms and samples only after startTime has passed and a
 * countdown reaches zero. Each sample lengthens the countdown, so samples spread out until reset
 * is called. The counters live in the companion, so all instances share them.
 */
package stacktrace

import android.os.Looper
import android.os.SystemClock
import apm.looper.LooperMonitor
import app.tracing.MessageTracer
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.LazyFactory

class StackTracer constructor(private val mTarget: Looper) {

    companion object {
        /**
         * After reset both are 1. The first eligible tick decrements to 0 and samples, leaving
         * counter 2 and snapshot 2. The next sample comes two ticks later, then three, giving gaps
         * of 400 and 600 ms.
         */
        private val lagCounter = AtomicInteger(1)
        private val lagSnapshot = AtomicInteger(1)
    }

    private var startTime = AtomicLong(0L)
    private val targetThread by LazyFactory.create { mTarget.thread }
    private val stackHolder: MessageTracer? by LazyFactory.create { LooperMonitor.recorders[mTarget.thread.id] }
    private var monitorJob: Job? = null
    private val stopped = AtomicBoolean(false)
    private val started = AtomicBoolean(false)
    private val dispatcher by lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }

    @DelicateCoroutinesApi
    fun start() {
        // A second call returns at once, because started is never cleared here.
        if (!started.compareAndSet(false, true)) return
        startTime.set(SystemClock.uptimeMillis())
        if (monitorJob?.isActive == true) {
            monitorJob?.cancel("Canceled then reStart")
        }
        ApmLog.debug("StackTracer", "start()")
        monitorJob = GlobalScope.launch(dispatcher) {
            if (stopped.get()) return@launch
            delay(200)

            while (true) {
                // Short-circuiting means the countdown only moves once startTime has passed.
                if (SystemClock.uptimeMillis() > startTime.get() && lagSnapshot.decrementAndGet() <= 0) {
                    catchStack()
                }
                if (stopped.get()) return@launch
                delay(200)
            }
        }
    }

    private fun catchStack() {
        // Returning without touching the counters leaves the countdown at or below zero, so
        // sampling is retried on the next tick.
        if (stackHolder?.isDispatching() == true) {
            return
        }
        if (LooperMonitor.enabled && ApmLog.logLevel >= ApmLogState.DEBUG.value) {
            ApmLog.debug("StackTracer", "catchStack(), lag: ${SystemClock.uptimeMillis() - startTime.get()}")
        }
        stackHolder?.setStackTrace(targetThread.stackTrace)
        lagCounter.incrementAndGet()
        lagSnapshot.set(lagCounter.get())
    }


    fun reset(timeStamps: Long) {
        // Sampling resumes no earlier than 200 ms after the given timestamp, with the spacing
        // restored to one tick.
        startTime.set(timeStamps + 200)
        lagCounter.set(1)
        lagSnapshot.set(1)
    }
}
