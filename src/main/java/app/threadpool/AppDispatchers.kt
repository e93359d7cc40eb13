/*
 * Provides shared coroutine dispatchers: one runs on the main looper, and three thread pools cover
 * IO, CPU and single-thread work. Declaration order makes the init block run first, so the crash
 * listener is registered before any dispatcher is built.
 */
package app.threadpool

import android.os.Looper
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.threadpool.ThreadPoolType
import crash.reporter.CrashReporter
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object AppDispatchers {
    init {
        CrashReporter.getInstance().addUncaughtExceptionListener(UncaughtExceptionLogger)
    }

    @JvmField
    val fastMain: HandlerDispatcher =
        Looper.getMainLooper().createHandler(true).asCoroutineDispatcher("fast-main")
    @JvmField
    val io: ThreadPool = ThreadPool(ThreadPoolType.IO)
    @JvmField
    val cpu: ThreadPool = ThreadPool(ThreadPoolType.CPU)
    @JvmField
    val single: ThreadPool = ThreadPool(ThreadPoolType.Single)

    private object UncaughtExceptionLogger : CrashReporter.UncaughtExceptionListener {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            ApmLog.errorWithThrowable("ApmDispatcher", throwable)
        }
    }
}
