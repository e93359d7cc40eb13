/*
 * Handler that reports exceptions thrown while sending or handling a message as non-fatal instead
 * of letting them propagate, and can mark every message it sends as asynchronous.
 */
package app.async

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalveren.luban.threads.NonFatalExceptionHandler

internal open class AsyncHandler(looper: Looper, private val async: Boolean = false) : Handler(looper) {
    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Throwable) {
            NonFatalExceptionHandler.handle(e)
        }
    }

    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        return try {
            if (async) {
                // Asynchronous messages are not held back by synchronization barriers in the
                // looper queue.
                msg.isAsynchronous = true
            }
            super.sendMessageAtTime(msg, uptimeMillis)
        } catch (e: Throwable) {
            NonFatalExceptionHandler.handle(e)
            false
        }
    }
}
