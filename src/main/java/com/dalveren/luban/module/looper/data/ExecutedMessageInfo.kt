package com.dalveren.luban.module.looper.data

import app.limitqueue.CompareTimed
import app.limitqueue.Recyclable
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor

/**
 * One entry of the main looper's history: a message (or an aggregate of short ones, or an idle
 * gap) with its uptime span, wall and thread-CPU time, and the stack taken when it ran long.
 */
class ExecutedMessageInfo : CompareTimed, Recyclable {
    var id: Long = -1L
    var type: MessageMonitor.MessageType = MessageMonitor.MessageType.NONE
    var startTime: Long = -1L
    var endTime: Long = -1L
    var wallTime: Long = 0L
    var cpuTime: Long = 0L
    /** How many messages an aggregate entry stands for. */
    var count: Int = 1
    var handlerName: String = ""
    var callbackName: String = ""
    var what: Int = 0
    var stackTrace: String = ""
    var extra: String = ""

    /** Valid once both ends of the span are set, in order. */
    fun isValid(): Boolean = startTime >= 0 && endTime >= startTime

    fun copyFrom(other: ExecutedMessageInfo): ExecutedMessageInfo {
        id = other.id
        type = other.type
        startTime = other.startTime
        endTime = other.endTime
        wallTime = other.wallTime
        cpuTime = other.cpuTime
        count = other.count
        handlerName = other.handlerName
        callbackName = other.callbackName
        what = other.what
        stackTrace = other.stackTrace
        extra = other.extra
        return this
    }

    fun reset() {
        copyFrom(EMPTY)
    }

    /** The queue's time limit compares start times. */
    override fun getCompareTime(): Long = startTime

    /**
     * Nothing is pooled: an aggregate entry is still updated after it is queued and collected
     * lists may still hold a dropped entry, so it is left to the garbage collector.
     */
    override fun recycle() {
    }

    private companion object {
        val EMPTY = ExecutedMessageInfo()
    }
}
