/*
 * Times every message that the observed looper dispatches and keeps a bounded, time-limited
 * history of them for later collection. LooperMessageDispatcher calls onDispatchStart and
 * onDispatchEnd around each message. The start call stamps the wall and thread-CPU clocks and logs
 * any long idle gap, and the end call classifies the message as system, fat, aggregate or normal.
 * Each finished record is posted to a private HandlerThread, which alone offers it to
 * messageQueue, while the worker-thread getters snapshot that queue and may append the
 * still-running message. currentInfo is reused across messages and reset whenever a record is
 * handed off, so a start call must precede the end call for every message.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import app.async.AsyncHandler
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import app.limitqueue.LimitLinkedQueue
import limitqueue.LooperMessageDispatcher
import looperconfig.LooperConfig
import looperdata.MessageInfoFactory
import app.looper2.LooperStackTracer
import loopertrace.SystemMessageHook
import app.monitor.frame.IdleMonitorModule
import java.util.concurrent.atomic.AtomicLong

class MessageMonitor(
        private val callback: StackTraceCallback? = null,
        override var isHasDispatchStart: Boolean = false,
        override val isValid: Boolean = true
) : LooperMessageDispatcher.MessageObserver, IdleMonitorModule {

    /**
     * Kinds stored in ExecutedMessageInfo.type; NONE is not assigned anywhere in this class.
     */
    enum class MessageType {
        NONE,
        AGGREGATE,
        NORMAL,
        FAT,
        IDLE,
        SYSTEM
    }


    interface StackTraceCallback {
        fun onFatMessage(stackTrace: String)
    }

    /**
     * -1 marks that no dispatch has started or ended yet; recordIdleMessage relies on lastEndTime
     * being -1 so the very first message never yields an idle record.
     */
    private var dispatchStartTime = -1L
    private var lastEndTime = -1L
    /**
     * Thread CPU clock readings from currentThreadTimeMillis, taken on the dispatching thread at
     * the start and end of each message.
     */
    private var cpuStartTime = 0L
    private var cpuEndTime = 0L

    /**
     * Scratch record filled during one dispatch; finished records are copies of it, so it can be
     * reset and reused for the next message.
     */
    private var currentInfo = ExecutedMessageInfo()
    /**
     * Record collecting a run of consecutive short messages; it is already queued and is changed
     * in place, and it becomes null whenever any other record is dispatched.
     */
    private var aggregateInfo: ExecutedMessageInfo? = null

    /**
     * Volatile because it is written on the dispatching thread and read by getAllExecutedMsgs on a
     * worker thread.
     */
    @Volatile
    private var isIdle: Boolean = false
    private val idCounter = AtomicLong(0)
    /**
     * Start and wall time of the last record the queue evicted, passed to EventTracker alongside
     * the bounds of each collected snapshot.
     */
    private var lastStartTime = -1L
    private var lastWallTime = -1L

    /**
     * Dedicated thread started at construction; posting every offer here keeps queue writes on one
     * thread and off the monitored looper.
     */
    private val handler = AsyncHandler(HandlerThread("MessageMonitor").apply { start() }.looper)
    private val queueListener = object : LimitLinkedQueue.Evictor<ExecutedMessageInfo> {
        override fun onDelete(elem: ExecutedMessageInfo?) {
            lastStartTime = elem?.startTime ?: -1L
            lastWallTime = elem?.wallTime ?: -1L
        }
    }
    /**
     * Bounded both by an entry count and by a time limit from LooperConfig; queueListener is told
     * about each evicted entry.
     */
    private val messageQueue = LimitLinkedQueue<ExecutedMessageInfo>(
            LooperConfig.getMessageQueueSize(),
            LooperConfig.getQueueTimeLimit(),
            queueListener
    )

    private val stackTraceRecorder = LooperStackTracer(LooperConfig.getFatThreshold())

    @CallSuper
    override fun onEnqueue(msg: Any?) {
        super.onEnqueue(msg)
    }

    override fun onDispatchStart(msg: Any?) {
        isIdle = false
        // Arms the tracer with the start time so a stack can be captured if this message runs
        // long; reset in onDispatchEnd disarms it.
        stackTraceRecorder.armDump(SystemClock.uptimeMillis())
        dispatchStartTime = SystemClock.uptimeMillis()
        cpuStartTime = SystemClock.currentThreadTimeMillis()
        // Runs after dispatchStartTime and cpuStartTime are set because it measures the gap from
        // them, and before the id is assigned so the reset inside dispatchInfo cannot wipe this
        // message's id.
        recordIdleMessage()
        currentInfo.id = idCounter.getAndIncrement()
        stackTraceRecorder.lastMsgId = currentInfo.id
    }

    /**
     * Queues a FAT record built from caller-supplied times and stack with a fresh id; it does not
     * touch currentInfo or aggregateInfo, so a running aggregate keeps growing afterwards.
     */
    @WorkerThread
    fun recordFatMessage(type: String, stackTrace: String?, startTime: Long, endTime: Long, cpuCost: Long) {
        MessageInfoFactory.createWithId(idCounter.getAndIncrement())?.apply {
            this.type = MessageType.FAT
            extra = type
            this.stackTrace = stackTrace ?: ""
            this.startTime = startTime
            this.endTime = endTime
            this.wallTime = endTime - startTime
            this.cpuTime = cpuCost
            val info = this
            handler.post {
                messageQueue.offer(info)
            }
        }
    }

    override fun onDispatchEnd(msg: Any?) {
        isIdle = true
        stackTraceRecorder.reset()
        lastEndTime = SystemClock.uptimeMillis()
        cpuEndTime = SystemClock.currentThreadTimeMillis()
        currentInfo.also {
            it.startTime = dispatchStartTime
            it.endTime = lastEndTime
            // Example: a message started at 1000 and ended at 1250 gives a wallTime of 250, which
            // then selects the branch below.
            it.wallTime = lastEndTime - dispatchStartTime
            it.cpuTime = cpuEndTime - cpuStartTime
        }

        val wallTime = currentInfo.wallTime

        // Handle system messages first, recording the real system message.
        val hook = SystemMessageHook
        // System messages are recorded as SYSTEM whatever their duration, with a stack only above
        // the fat threshold; the early return skips the fat, aggregate and normal branches.
        if (hook.isSystemMessage(msg)) {
            fillMessageInfo(currentInfo, hook.getRealMessage() ?: msg)
            MessageInfoFactory.copy(currentInfo)?.apply {
                type = MessageType.SYSTEM
                if (wallTime > LooperConfig.getFatThreshold()) {
                    stackTrace = stackTraceRecorder.capturedStack?.first.orEmpty()
                }
                dispatchInfo(this)
                hook.clearRealMessage()
            }
            return
        }

        when {
            // 1. Record Fat message
            wallTime > LooperConfig.getFatThreshold() -> {

                // Only fat and system records get their handler, callback and what fields filled
                // in here.
                fillMessageInfo(currentInfo, msg)
                MessageInfoFactory.copy(currentInfo)?.apply {
                    type = MessageType.FAT
                    stackTrace = stackTraceRecorder.capturedStack?.first.orEmpty()
                    dispatchInfo(this)
                }
                // The stack is read again into its own String, and the callback runs on the
                // monitor thread rather than on the dispatching looper.
                val stackTraceStr = StringBuilder().append(stackTraceRecorder.capturedStack?.first.orEmpty()).toString()
                handler.post {
                    callback?.onFatMessage(stackTraceStr)
                }
            }
            // 2. Aggregate message
            wallTime < LooperConfig.getAggregateThreshold() -> {
                // Example: with an aggregate threshold of 16, a 5 ms message joins or starts an
                // aggregate, while a 30 ms message below the fat threshold becomes NORMAL.
                aggregateMessage()
            }
            // 3. Record normal message
            else -> {
                MessageInfoFactory.copy(currentInfo)?.apply {
                    type = MessageType.NORMAL
                    dispatchInfo(this)
                }
            }
        }
    }

    private fun recordIdleMessage() {
        // Example: last end at 1000, dispatch start at 1300 and an idle threshold of 200 give an
        // IDLE record from 1000 to 1300 with wallTime 300; cpuTime is the thread CPU used in that
        // gap.
        if (lastEndTime != -1L && dispatchStartTime - lastEndTime > LooperConfig.getIdleThreshold()) {

            val info = MessageInfoFactory.create()
            info?.apply {
                id = idCounter.getAndIncrement()
                type = MessageType.IDLE
                startTime = lastEndTime
                endTime = dispatchStartTime
                wallTime = dispatchStartTime - lastEndTime
                cpuTime = cpuStartTime - cpuEndTime
                dispatchInfo(this)
            }
        }
    }

    /**
     * Queues a finished record, ends any aggregate run so the next short message starts a new
     * group, and clears currentInfo for reuse.
     */
    private fun dispatchInfo(msg: ExecutedMessageInfo) {
        handler.post {
            messageQueue.offer(msg)
        }
        aggregateInfo = null
        currentInfo.reset()
    }


    /**
     * Strings are decoded by SystemMessageHook; for a Message, the target and callback class names
     * default to empty when absent; any other type leaves the record unchanged.
     */
    private fun fillMessageInfo(notifier: ExecutedMessageInfo, msgObj: Any?) {
        when (msgObj) {
            is String -> {
                SystemMessageHook.fillMessageInfo(msgObj, notifier)
            }
            is Message -> {
                notifier.handlerName = msgObj.target?.javaClass?.name ?: ""
                notifier.callbackName = msgObj.callback?.javaClass?.name ?: ""
                notifier.what = msgObj.what
            }
        }
    }

    /**
     * The first short message of a run is copied, queued at once and kept. Later ones add their
     * count, wall time and CPU time to that same queued object and extend its endTime, without
     * resetting currentInfo.
     */
    fun aggregateMessage() {
        if (aggregateInfo == null) {
            aggregateInfo = MessageInfoFactory.copy(currentInfo)?.also {
                it.type = MessageType.AGGREGATE
                handler.post {
                    messageQueue.offer(it)
                }
                currentInfo.reset()
            }
        } else {
            aggregateInfo?.also {
                it.count += 1
                it.wallTime += currentInfo.wallTime
                it.cpuTime += currentInfo.cpuTime
                it.endTime = lastEndTime
            }
        }
    }

    @CallSuper
    override fun onDequeue(msg: Any?) {
        super.onDequeue(msg)
    }

    /**
     * Fetches all executed messages, including the one still running.
     */
    @WorkerThread
    fun getAllExecutedMsgs(): MutableList<ExecutedMessageInfo> {
        // Snapshot of the queue; when it is empty, nothing is returned even while a message is
        // running.
        val result = messageQueue.toList().toMutableList()
        if (result.isEmpty()) {
            return result
        }
        LLog.debug(TAG, "getAllExecutedMsg, isIdle: $isIdle")
        // While a message is executing, a synthetic entry is added from dispatchStartTime to now,
        // with a freshly dumped stack and the extra Running.
        if (!isIdle) {
            val cur = SystemClock.uptimeMillis()
            val wallTime = cur - dispatchStartTime
            MessageInfoFactory.copy(currentInfo)?.also {
                it.startTime = dispatchStartTime
                it.endTime = cur
                it.wallTime = wallTime
                it.stackTrace = LooperStackTracer.dumpStackTrace().first
                it.extra = "Running"
                LLog.debug(TAG, "add current msg, size: ${result.size}")
                result.add(it)
                LLog.debug(TAG, "add current msg end, size: ${result.size}")
            }
        }
        return result
    }

    /**
     * Fetches all executed messages that started before the deadline.
     */
    @WorkerThread
    fun getAllExecutedMsgBeforeDeadline(deadline: Long): List<ExecutedMessageInfo> {
        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "getAllExecutedMsgBeforeDeadline, deadline: $deadline")
        }
        // If the current dispatch began before the deadline, the whole history plus the running
        // message is returned unfiltered.
        if (dispatchStartTime < deadline) {
            return getAllExecutedMsgs().also {
                if (it.isNotEmpty()) {
                    EventTracker.reportCollectAllMessage(
                            messageQueue.size(), lastStartTime, lastWallTime,
                            it.first().startTime, it.last().endTime
                    )
                }
            }
        }
        val result = messageQueue.toList().toMutableList().also {
            if (it.isNotEmpty()) {
                EventTracker.reportCollectAllMessage(
                        messageQueue.size(), lastStartTime, lastWallTime,
                        it.first().startTime, it.last().endTime
                )
            }
        }
        val list = mutableListOf<ExecutedMessageInfo>()
        // Otherwise only records that started by the deadline are kept. Example: a deadline of
        // 5000 keeps a record spanning 4800 to 5200 and, because it is the last one, marks it
        // Running.
        result.forEach {
            if (it.startTime <= deadline) {
                list.add(it)
            }
        }
        if (list.isNotEmpty()) {
            val last = list.last()
            if (last.endTime > deadline) {
                last.extra = "Running"
            }
        }

        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "add msg, size: ${list.size}")
        }
        return list
    }

    /**
     * The tracer is started and this monitor registered for dispatch callbacks before the system
     * message hook is installed.
     */
    override fun startMonitor() {
        LLog.debug(TAG, "Message monitor start")
        stackTraceRecorder.start()
        LooperMessageDispatcher.register(this)
        SystemMessageHook.install()
    }

    companion object {
        private const val TAG = "LOOPER_MessageMonitor"
    }

}
