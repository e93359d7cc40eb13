package app.looper2

import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.SystemClock
import com.dalveren.luban.base.logger.LLog
import reflect.ReflectionUtils

/**
 * Reads the messages still waiting in a looper's queue (MessageQueue.mMessages and each
 * Message.next), in queue order, for the ANR report.
 */
object PendingMessageReader {

    private const val TAG = "LOOPER_PendingMessageReader"
    /** Guards against a queue that keeps growing while it is walked. */
    private const val MAX_COUNT = 1000

    /**
     * @param delay how long after now the message is due (negative when overdue), in ms.
     */
    class PendingMessage(
        val what: Int,
        val `when`: Long,
        val delay: Long,
        val handlerName: String,
        val callbackName: String,
        val arg1: Int,
        val arg2: Int,
        val isBarrier: Boolean,
    )

    /** An empty list when the queue can't be read. */
    fun getPendingMessages(looper: Looper): List<PendingMessage> {
        val result = mutableListOf<PendingMessage>()
        try {
            val queue: MessageQueue = looper.queue
            val now = SystemClock.uptimeMillis()
            // The queue links and recycles its messages under its own lock.
            synchronized(queue) {
                var msg = ReflectionUtils.getFieldValue(MessageQueue::class.java, "mMessages", queue) as? Message
                while (msg != null && result.size < MAX_COUNT) {
                    result.add(
                        PendingMessage(
                            what = msg.what,
                            `when` = msg.`when`,
                            delay = msg.`when` - now,
                            handlerName = msg.target?.javaClass?.name ?: "",
                            callbackName = msg.callback?.javaClass?.name ?: "",
                            arg1 = msg.arg1,
                            arg2 = msg.arg2,
                            // A sync barrier is the one kind of queued message without a target.
                            isBarrier = msg.target == null,
                        ),
                    )
                    msg = ReflectionUtils.getFieldValue(Message::class.java, "next", msg) as? Message
                }
            }
        } catch (e: Throwable) {
            LLog.w(TAG, "getPendingMessages failed: ${e.message}")
        }
        return result
    }
}
