package app.monitor.listener

import com.dalveren.luban.threads.NonFatalExceptionHandler

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base class for managing a list of observers. Provides generic methods to add, remove, and
 * notify them safely.
 */
open class ListenerRegistry<Listener> {
  /**
   * The copy-on-write list lets a listener add or remove listeners during notifyListeners, because
   * iteration runs over a snapshot.
   */
  private val listeners by lazy { CopyOnWriteArrayList<Listener>() }

  fun notifyListeners(block: (Listener) -> Unit) {
    listeners.forEach {
      // Each listener is guarded separately, so one that throws does not stop the rest from being
      // notified.
      try {
        block(it)
      } catch (e: Throwable) {
        NonFatalExceptionHandler.handle(e)
      }
    }
  }

  fun addListener(listener: Listener) {
    // Adding the same listener twice registers it once.
    listeners.addIfAbsent(listener)
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }
}
