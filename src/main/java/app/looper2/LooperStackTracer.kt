/*
 * Samples the main thread's stack on a dedicated single-thread coroutine dispatcher so that a slow
 * message can be traced after it overruns. armDump sets a deadline and arms sampling, reset
 * disarms it, and start launches one polling loop that captures a stack whenever it wakes past the
 * deadline while armed. Each capture lengthens the next wait, so sampling backs off during a long
 * stall. The latest capture is kept in capturedStack, and armDump clears it for the next message.
 */
package app.looper2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.async.SafeGlobalScope
import app.async.ThreadPoolDispatch
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import luban.thread.ThreadUtils

internal class LooperStackTracer(
    private val sampleInterval: Long,
    private val dumpInterval: Long = (sampleInterval / 2).coerceAtLeast(100L),
) {

    private var samplingJob: Job? = null
    private var dumpDeadline = AtomicLong(0)
    private val stopped = AtomicBoolean(false)
    private val running = AtomicBoolean(false)
    private val dumpArmed = AtomicBoolean(false)
    private val backoffMultiplier = AtomicInteger(1)
    /**
     * Lazily starts its own HandlerThread the first time it is read.
     */
    private val handler by lazy {
        Handler(HandlerThread("stackTracer_${this.hashCode()}").apply {
            start()
        }.looper)
    }
    private val maxDumpCount = 100

    @Volatile
    private var _lastMsgId: Long = -1L
    private val lagCheckTask = Runnable {
        if (capturedStack == null) {
            val start = SystemClock.uptimeMillis()
            ThreadPoolDispatch.dispatchIo(
                LagEventReporter(
                    start,
                    this
                )
            )
            capturedStack = dumpStackTrace()
            val endTime = SystemClock.uptimeMillis()

            EventTracker.reportDumpTraceEnd(
                start,
                endTime,
                _lastMsgId,
                capturedStack?.first.isNullOrEmpty()
            )
        }
    }
    /**
     * Kept as a Lazy so that the single worker thread is created only when start first reads
     * dispatcher.
     */
    private val dispatcherLazy = lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }
    val dispatcher: ExecutorCoroutineDispatcher by dispatcherLazy

    /**
     * Dump stack that caused the lag.
     */
    @Volatile var capturedStack: Pair<String, Array<StackTraceElement>>? = null
    var lastMsgId: Long
        get() = _lastMsgId
        set(value) {
            _lastMsgId = value
        }

    fun start() {
        // Only the call that flips running from false to true launches the loop, so repeated calls
        // add no second loop.
        if (running.compareAndSet(false, true)) {
            dumpDeadline.set(SystemClock.uptimeMillis())
            val job = samplingJob
            if (job != null && job.isActive) {
                job.cancel("Canceled then reStart")
            }
            samplingJob = SafeGlobalScope.launch(dispatcher) {
                while (!stopped.get()) {
                    // 并不是定间隔采集，本质上是个延时任务，
                    delay(dumpInterval * backoffMultiplier.get())
                    val now = SystemClock.uptimeMillis()
                    // Both conditions are needed: a deadline that has passed with no armDump since
                    // reset yields no capture.
                    if (now > dumpDeadline.get() && dumpArmed.get()) {
                        captureStack()
                    }
                }
            }
        }
    }

    /**
     * Expects an uptimeMillis-based timestamp, because the loop compares the deadline with
     * SystemClock.uptimeMillis().
     */
    fun armDump(timeStamps: Long) {
        capturedStack = null
        dumpDeadline.set(timeStamps + dumpInterval)
        dumpArmed.set(true)
        // Resetting the multiplier makes the first wait after a new arm a single dumpInterval
        // again.
        backoffMultiplier.set(1)
    }

    fun reset() {
        dumpArmed.set(false)
        backoffMultiplier.set(1)
    }

    private fun captureStack() {
        LLog.info(TAG, "catchStack(), lag: ${SystemClock.uptimeMillis() - dumpDeadline.get()}")
        capturedStack = dumpStackTrace()
        // Backoff grows linearly: with a dumpInterval of 500, the following waits are 1000, 1500
        // and so on until armDump or reset sets it back to 1.
        backoffMultiplier.getAndIncrement()
    }

    private class LagEventReporter(
        private val startTime: Long,
        private val tracer: LooperStackTracer
    ) : Runnable {
        override fun run() {
            // Reads tracer.lastMsgId when it runs on the IO pool, not when it is built, so it
            // reports whatever id is current then.
            EventTracker.reportDumpTraceStart(startTime, tracer.lastMsgId)
        }
    }
    companion object {
        private const val TAG = "LOOPER_StackTracer"

        @WorkerThread
        fun dumpStackTrace(): Pair<String, Array<StackTraceElement>> {
            var stack: String
            // Sampling the main thread from itself would only show this method, so an empty trace
            // and an empty array are returned.
            if (ThreadUtils.isMainThread()) {
                LLog.info(TAG, "can't dump stack trace on main thread")
                stack = "".trimIndent()
                return Pair(stack, emptyArray())
            }
            val mainStack = StringBuilder()
            var state = Looper.getMainLooper().thread.state
            mainStack.append(state.toString() + "\n")
            val stackElements: Array<StackTraceElement> =
                Looper.getMainLooper().thread.stackTrace
            val length = stackElements.size
            for (i in 0 until length) {
                mainStack.append(stackElements[i].toString() + "\n")
            }
            // When the main thread is BLOCKED, every thread's stack is appended, including main's
            // again, so the lock holder can be found in the text. The returned array still holds
            // only the main thread's frames.
            if (state == Thread.State.BLOCKED) {
                val allStackTraces = Thread.getAllStackTraces()
                for ((key, value) in allStackTraces) {
                    mainStack.append("\n")
                    mainStack.append(key.toString() + "\n")
                    val count = value.size
                    for (j in 0 until count) {
                        mainStack.append(value[j].toString() + "\n")
                    }
                }
            }
            stack = mainStack.toString()
            return Pair(stack, stackElements)
        }
    }
}
