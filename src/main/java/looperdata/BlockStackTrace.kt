package looperdata

import app.limitqueue.CompareTimed
import app.limitqueue.Recyclable

/**
 * One lag stack kept by the touch and idle-handler monitors: the stack text, the main thread's
 * frames and the uptime at which it was taken (what the queue's time limit compares).
 */
class BlockStackTrace(
    val stackTrace: String,
    val stackElements: List<StackTraceElement>,
    val time: Long,
) : CompareTimed, Recyclable {

    override fun getCompareTime(): Long = time

    /** Holds nothing pooled; a dropped entry is left to the garbage collector. */
    override fun recycle() {
    }
}
