package loopertrace

import android.os.Handler
import android.os.Message
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo
import reflect.ReflectionUtils

/**
 * Tells system messages (those of the app's ActivityThread handler) apart in the looper's log
 * lines, and keeps a copy of the message that handler is dispatching: install() puts a callback in
 * front of the handler's own one, so the message's target, callback and what are still known when
 * the dispatch has ended and the original has been recycled.
 */
object SystemMessageHook {

    private const val TAG = "LOOPER_SystemMessageHook"
    private const val SYSTEM_HANDLER = "(android.app.ActivityThread\$H)"
    private const val DISPATCH_PREFIX = ">>>>> Dispatching to "

    @Volatile
    private var installed = false

    /** Written and read on the main thread, between a system dispatch's start and end. */
    private var realMessage: Message? = null

    fun install() {
        if (installed) return
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = ReflectionUtils.invokeStatic(activityThreadClass, "currentActivityThread", null) ?: return
            val handler = ReflectionUtils.getFieldValue(activityThreadClass, "mH", activityThread) as? Handler ?: return
            val origin = ReflectionUtils.getFieldValue(Handler::class.java, "mCallback", handler) as? Handler.Callback
            val hook = Handler.Callback { msg ->
                realMessage?.recycle()
                realMessage = Message.obtain(msg)
                // The original callback keeps its say over whether the handler runs the message.
                origin?.handleMessage(msg) ?: false
            }
            ReflectionUtils.setFieldValue(Handler::class.java, "mCallback", handler, hook)
            installed = true
        } catch (e: Throwable) {
            LLog.w(TAG, "install failed: ${e.message}")
        }
    }

    /** [msg] is the looper's log line of a dispatch. */
    fun isSystemMessage(msg: Any?): Boolean = msg is String && msg.contains(SYSTEM_HANDLER)

    /** The copy of the system message being dispatched, or null when none was caught. */
    fun getRealMessage(): Message? = realMessage

    fun clearRealMessage() {
        realMessage?.recycle()
        realMessage = null
    }

    /**
     * Fills the handler class, callback and what from a log line of the form
     * ">>>>> Dispatching to Handler (a.b.C) {1a2b} a.b.Runnable@3c4d: 0". A "null" callback is
     * left empty.
     */
    fun fillMessageInfo(line: String, info: ExecutedMessageInfo) {
        try {
            val body = line.substringAfter(DISPATCH_PREFIX)
            val handlerStart = body.indexOf('(')
            val handlerEnd = body.indexOf(')', handlerStart + 1)
            if (handlerStart >= 0 && handlerEnd > handlerStart) {
                info.handlerName = body.substring(handlerStart + 1, handlerEnd)
            }
            val whatSeparator = body.lastIndexOf(": ")
            val callbackStart = body.indexOf("} ", handlerEnd.coerceAtLeast(0))
            if (callbackStart >= 0 && whatSeparator > callbackStart) {
                val callback = body.substring(callbackStart + 2, whatSeparator)
                info.callbackName = if (callback == "null") "" else callback.substringBefore('@')
            }
            if (whatSeparator >= 0) {
                body.substring(whatSeparator + 2).trim().toIntOrNull()?.let { info.what = it }
            }
        } catch (e: Throwable) {
            LLog.w(TAG, "fillMessageInfo failed: ${e.message}")
        }
    }
}
