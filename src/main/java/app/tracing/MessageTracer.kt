/*
 * Times each message dispatched on a looper thread and keeps the results in two bounded deques.
 * startDispatch records the uptime and thread CPU start times and starts the stack tracer. Then
 * onMessageFinished (given a Message) or onLogFinished (given a dispatch log string) computes wall
 * and CPU cost and classifies the message. Messages to the ActivityThread handler, or flagged
 * through setPendingWhat, become system records. Runs under 20 ms fold into one idle record, runs
 * over 200 ms become slow records also copied to recentHistory, and the rest are normal records.
 */
package app.tracing

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import app.looper.meta.MessageExecutionInfo
import app.looper.meta.MessageTypes
import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit
import stacktrace.parseTraceLine
import stacktrace.StackTracer

open class MessageTracer(private val tracer: StackTracer) {
    /**
     * Holds every record kind, bounded to 500 entries or about a 10-second span by shouldEvict.
     */
    private val dispatchHistory: Deque<MessageExecutionInfo> = ConcurrentLinkedDeque()
    /**
     * Receives only slow records, capped at 200 entries.
     */
    val recentHistory: Deque<MessageExecutionInfo> = ConcurrentLinkedDeque()
    /**
     * Idle record still being extended; addHistory nulls it so any other record ends the idle run.
     */
    private var lastIdleInfo: MessageExecutionInfo? = null
    private var mainHandler: Handler? = null
    private var wallStartTime: Long = 0
    private var cpuStartTime: Long = 0
    @Volatile
    private var dispatching = false
    /**
     * Read once and nulled by each finish method, so a stack never carries over to the next
     * message.
     */
    private var stackTrace: Array<StackTraceElement>? = null
    private var what: Int? = null
    private var hasWhat = false
    private var pendingInfo: MessageExecutionInfo? = null

    private fun addRecent(info: MessageExecutionInfo) {
        if (shouldEvict(recentHistory, RECENT_MAX_BORDER_COUNT)) {
            recentHistory.pollFirst()
        }
        recentHistory.add(info)
    }

    protected fun addHistory(info: MessageExecutionInfo) {
        // Removes at most one entry per insert, so a deque spanning too long shrinks by only one
        // each call.
        if (shouldEvict(dispatchHistory, HISTORY_MAX_BORDER_COUNT)) {
            dispatchHistory.pollFirst()
        }
        dispatchHistory.add(info)
        lastIdleInfo = null
    }

    // Evict when the history spans more than 10 seconds or has reached its size limit
    private fun shouldEvict(history: Deque<MessageExecutionInfo>, maxCount: Int): Boolean {
        val first = history.peekFirst()
        val last = history.peekLast()
        // Example: first occurTime 1000 and last 12000 gives 11000, over 10000 ms, so the oldest
        // is evicted.
        return if (first != null && last != null && last.occurTime - first.occurTime > TimeUnit.SECONDS.toMillis(
                10
            )
        ) {
            true
        } else history.size == maxCount
    }

    open fun onMessageFinished(msg: Message?) {
        clearPendingInfo()
        // The system handler is found lazily by class name and cached, so earlier messages to it
        // are not classed as system.
        if (mainHandler == null && msg!!.target?.javaClass?.name == "android.app.ActivityThread\$H") {
            mainHandler = msg.target
        }
        dispatching = true
        val endTime = SystemClock.uptimeMillis()
        val wallTimeCost = endTime - wallStartTime
        val cpuTimeCost = SystemClock.currentThreadTimeMillis() - cpuStartTime
        val capturedStack = stackTrace
        stackTrace = null
        // System records keep the captured stack only when the message ran over 200 ms.
        if (msg!!.target === mainHandler) {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getSystemType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.what = msg.what
            info.stackTrace = if (wallTimeCost > MAX_MESSAGE_THRESHOLD) capturedStack else null
            info.endTime = endTime
            addHistory(info)
            return
        }
        // Example: 15 ms is idle, 250 ms is slow, and 100 ms is normal; exactly 20 or 200 ms falls
        // to normal.
        if (wallTimeCost < UNIT_IDLE_THRESHOLD) {
            accumulateIdle(wallTimeCost, cpuTimeCost, endTime)
        } else if (wallTimeCost > MAX_IDLE_THRESHOLD) {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getSlowType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.what = msg.what
            info.callback = msg.callback?.toString()
            info.handler = msg.target?.toString()
            info.stackTrace = capturedStack
            info.endTime = endTime
            addHistory(info)
            addRecent(info)
        } else {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getNormalType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.what = msg.what
            info.callback = msg.callback?.toString()
            info.handler = msg.target?.toString()
            info.endTime = endTime
            addHistory(info)
        }
    }

    /**
     * Same classification as onMessageFinished, but the handler and callback names come from
     * parsing the log line.
     */
    open fun onLogFinished(msg: String?) {
        clearPendingInfo()
        dispatching = true
        val endTime = SystemClock.uptimeMillis()
        val wallTimeCost = endTime - wallStartTime
        val cpuTimeCost = SystemClock.currentThreadTimeMillis() - cpuStartTime
        // A pending what bypasses idle folding, so flagged messages always get their own system
        // record.
        if (wallTimeCost < UNIT_IDLE_THRESHOLD && !hasWhat) {
            accumulateIdle(wallTimeCost, cpuTimeCost, endTime)
            return
        }
        // A null log string leaves both handler and callback names null.
        val pair = msg?.let { it.parseTraceLine() }
        val handlerName = pair?.first
        val callbackName = pair?.second
        val capturedStack = stackTrace
        stackTrace = null
        if (hasWhat) {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getSystemType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.what = what
            info.stackTrace = if (wallTimeCost > MAX_MESSAGE_THRESHOLD) capturedStack else null
            info.endTime = endTime
            addHistory(info)
            return
        }
        if (wallTimeCost > MAX_IDLE_THRESHOLD) {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getSlowType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.callback = callbackName
            info.handler = handlerName
            info.stackTrace = capturedStack
            info.endTime = endTime
            addHistory(info)
            addRecent(info)
        } else {
            val info = MessageExecutionInfo()
            info.occurTime = wallStartTime
            info.messageType = MessageTypes.getNormalType()
            info.cpuTime = cpuTimeCost
            info.wallTime = wallTimeCost
            info.callback = callbackName
            info.handler = handlerName
            info.endTime = endTime
            addHistory(info)
        }
    }

    /**
     * Must run before either finish method, since both subtract these start stamps.
     */
    open fun startDispatch() {
        dispatching = false
        hasWhat = false
        wallStartTime = SystemClock.uptimeMillis()
        cpuStartTime = SystemClock.currentThreadTimeMillis()
        // The tracer receives the same uptime stamp that the costs are measured from.
        tracer.reset(wallStartTime)
        tracer.start()
    }

    fun clearPendingInfo() {
        // When pendingInfo is set, the newest history entry is dropped.
        if (pendingInfo != null) {
            dispatchHistory.pollLast()
        }
        pendingInfo = null
    }

    /**
     * The flag stays set until the next startDispatch clears it.
     */
    fun setPendingWhat(msgWhat: Int) {
        what = msgWhat
        hasWhat = true
    }

    // Folds consecutive short messages into a single idle record
    private fun accumulateIdle(wallTimeCost: Long, cpuTimeCost: Long, endTime: Long) {
        var lastIdleInfo = lastIdleInfo
        if (lastIdleInfo == null) {
            lastIdleInfo = MessageExecutionInfo()
            lastIdleInfo.messageType = MessageTypes.getIdleType()
            lastIdleInfo.counts = 0
            lastIdleInfo.occurTime = wallStartTime
            // addHistory runs before the field is assigned, because addHistory nulls lastIdleInfo.
            addHistory(lastIdleInfo)
            this.lastIdleInfo = lastIdleInfo
        }
        // Example: messages of 5, 8 and 3 ms in a row give counts 3, wallTime 16, and endTime of
        // the last.
        lastIdleInfo.counts++
        lastIdleInfo.cpuTime += cpuTimeCost
        lastIdleInfo.wallTime += wallTimeCost
        lastIdleInfo.endTime = endTime
    }

    /**
     * Reads the volatile flag, so it can be called from a thread other than the looper.
     */
    fun isDispatching(): Boolean {
        return dispatching
    }

    fun setStackTrace(stackTrace: Array<StackTraceElement>?) {
        this.stackTrace = stackTrace
    }

    /**
     * Thresholds are milliseconds, compared with differences of uptimeMillis readings.
     */
    companion object {
        private const val HISTORY_MAX_BORDER_COUNT = 500
        private const val RECENT_MAX_BORDER_COUNT = 200
        private const val UNIT_IDLE_THRESHOLD = 20L
        private const val MAX_IDLE_THRESHOLD = 200L
        private const val MAX_MESSAGE_THRESHOLD = 200L
    }
}
