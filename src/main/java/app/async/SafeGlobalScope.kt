/*
 * Global scope whose context holds only an exception handler; with no dispatcher given, launch
 * uses Dispatchers.Default, and with no Job, its coroutines are never cancelled together.
 */
package app.async

import android.util.Log
import com.dalveren.luban.threads.NonFatalExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

object SafeGlobalScope : CoroutineScope {
  private class SafeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Logs the message and reports the exception as non-fatal instead of crashing.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Log.e("SafeGlobalScope", "ex: ${exception.message}")
      NonFatalExceptionHandler.handle(exception)
    }
  }

  val exceptionHandler: CoroutineExceptionHandler = SafeExceptionHandler()

  override val coroutineContext: CoroutineContext get() = EmptyCoroutineContext + exceptionHandler
}
