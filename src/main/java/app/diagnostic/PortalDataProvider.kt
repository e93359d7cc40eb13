package app.diagnostic

import android.os.Looper
import com.dalveren.luban.common.model.portal.PortalInfo

/**
 * Fills the parts of a report (PortalInfo) from the running process.
 */
object PortalDataProvider {

    /**
     * Every live thread with its stack; the thread that hit [exception] (the caller's thread when
     * [isErrorThread]) is marked as the reporting one.
     */
    fun collectThreads(exception: Throwable?, isErrorThread: Boolean): List<PortalInfo.ThreadInfo> {
        val current = Thread.currentThread()
        return Thread.getAllStackTraces().map { (thread, stack) ->
            PortalInfo.ThreadInfo().apply {
                id = thread.id
                name = thread.name
                type = if (thread == Looper.getMainLooper()?.thread) "main" else "android"
                stacktrace = (if (thread == current && exception != null) exception.stackTrace else stack)
                    .map { PortalInfo.StacktraceElement("${it.className}.${it.methodName}", it.fileName, it.lineNumber, null, null, null, null, null, null) }
                errorReportingThread = isErrorThread && thread == current
            }
        }
    }
}
