package looperhandler

import android.os.Looper
import android.util.Printer

/**
 * Watches a looper through its message-logging printer (used where Looper.Observer can't be
 * hooked) and passes each dispatch start and finish line to the callback.
 */
class LooperMonitorHandler(private val looper: Looper) : Printer {
    @Volatile
    private var callback: LooperRecorderCallback? = null

    fun setCallback(recorderCallback: LooperRecorderCallback) {
        callback = recorderCallback
        looper.setMessageLogging(this)
    }

    override fun println(x: String) {
        val target = callback ?: return
        if (x.startsWith(">>>>> Dispatching")) {
            target.onDispatchStart(x)
        } else if (x.startsWith("<<<<< Finished")) {
            target.onDispatchFinish(x)
        }
    }
}
