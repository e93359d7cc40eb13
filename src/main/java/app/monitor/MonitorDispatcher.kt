/*
 * Forwards each stack-trace callback to every registered StackTraceListener in turn, passing any
 * exception a listener throws to NonFatalExceptionHandler so the remaining listeners still run.
 */
package app.monitor

import com.dalveren.luban.threads.NonFatalExceptionHandler
import app.listener.ListenerHub
import java.util.concurrent.CopyOnWriteArraySet

internal object MonitorDispatcher :
  StackTraceListener,
  ListenerHub<StackTraceListener> {

  /**
   * CopyOnWriteArraySet lets listeners be added or removed during a dispatch without breaking the
   * loop; each loop walks a snapshot, and a listener added twice is stored once.
   */
  override val listeners: MutableSet<StackTraceListener> = CopyOnWriteArraySet()

  override fun onFatMessage(stackTrace: String) {
    listeners.forEach {
      runCatching {
        it.onFatMessage(stackTrace)
      }.onFailure(NonFatalExceptionHandler.Companion::handle)
    }
  }

  override fun onTouchLag(stackTrace: String) {
    listeners.forEach {
      runCatching {
        it.onTouchLag(stackTrace)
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
