package limitqueue

import android.os.Looper
import android.util.Printer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its observers when the main looper starts and finishes dispatching each message, read from
 * the looper's message-logging lines (">>>>> Dispatching", "<<<<< Finished").
 */
object LooperMessageDispatcher {

    interface MessageObserver {
        /** Set between a dispatch's start and its end. */
        var isHasDispatchStart: Boolean
        /** An invalid observer is not told. */
        val isValid: Boolean

        fun onEnqueue(msg: Any?) {}

        fun onDequeue(msg: Any?) {}

        fun onDispatchStart(msg: Any?)

        fun onDispatchEnd(msg: Any?)
    }

    private val observers = CopyOnWriteArrayList<MessageObserver>()

    @Volatile
    private var installed = false

    private val printer = Printer { line ->
        when {
            line.startsWith(">>>>> Dispatching") -> observers.forEach {
                if (it.isValid) {
                    it.isHasDispatchStart = true
                    it.onDispatchStart(line)
                }
            }
            line.startsWith("<<<<< Finished") -> observers.forEach {
                if (it.isValid && it.isHasDispatchStart) {
                    it.isHasDispatchStart = false
                    it.onDispatchEnd(line)
                }
            }
        }
    }

    fun register(observer: MessageObserver) {
        observers.addIfAbsent(observer)
        if (!installed) {
            installed = true
            Looper.getMainLooper().setMessageLogging(printer)
        }
    }

    fun unregister(observer: MessageObserver) {
        observers.remove(observer)
    }
}
