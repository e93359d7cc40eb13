/*
 * Sends each message, touch and idle stack trace to every registered listener in turn, so a
 * listener that throws neither stops delivery to the others nor reaches the caller.
 */
package app.monitor

import com.dalveren.luban.threads.NonFatalExceptionHandler
import app.listener.ListenerHub
import java.util.concurrent.CopyOnWriteArraySet

object MonitorDispatcher :
  StackTraceListener,
  ListenerHub<StackTraceListener> {

  /**
   * A copy-on-write set lets listeners register or unregister while a dispatch is running, because
   * each loop walks a snapshot of the set.
   */
  override val listeners: MutableSet<StackTraceListener> = CopyOnWriteArraySet()

  override fun onMessageStack(stackTrace: String) {
    listeners.forEach {
      runCatching {
        it.onMessageStack(stackTrace)
      }.onFailure(NonFatalExceptionHandler.Companion::handle)
    }
  }

  override fun onTouchStack(stackTrace: String) {
    listeners.forEach {
      runCatching {
        it.onTouchStack(stackTrace)
      }.onFailure(NonFatalExceptionHandler.Companion::handle)
    }
  }

  override fun onIdleStack(stackTrace: String) {
    listeners.forEach {
      runCatching {
        it.onIdleStack(stackTrace)
      }.onFailure(NonFatalExceptionHandler.Companion::handle)
    }
  }
}
