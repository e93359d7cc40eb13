/*
 * Holds the shared main-thread and thread-pool dispatchers; the first access to this object also
 * registers a crash listener that logs uncaught exceptions.
 */
package app.async

import android.os.Looper
import crash.reporter.CrashReporter
import com.dalveren.luban.base.logger.LLog
import com.dalveren.threadpool.ThreadPoolType
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object LuBanDispatchers {

  init {
    CrashReporter.getInstance().addUncaughtExceptionListener(object : CrashReporter.UncaughtExceptionListener {
      override fun uncaughtException(thread: Thread, throwable: Throwable) = handleUncaughtException(thread, throwable)
    })
  }

  /**
   * Runs on the main looper, sends asynchronous messages, and reports exceptions from dispatched
   * messages as non-fatal.
   */
  @JvmField
  val mainDispatcher: HandlerDispatcher =
    Looper.getMainLooper().createHandler(true).asCoroutineDispatcher("fast-main")

  @JvmField
  val ioDispatcher: PoolDispatcher = PoolDispatcher(ThreadPoolType.IO)

  @JvmField
  val computeDispatcher: PoolDispatcher = PoolDispatcher(ThreadPoolType.CPU)

  @JvmField
  val singleDispatcher: PoolDispatcher = PoolDispatcher(ThreadPoolType.Single)

  /**
   * Logs the throwable under the dispatcher tag; nothing else is done with the crash.
   */
  private fun handleUncaughtException(t: Thread, e: Throwable) {
    LLog.e("LuBanDispatcher", e)
  }
}
