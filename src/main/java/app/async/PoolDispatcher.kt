/*
 * Dispatcher that hands each block to the thread pool of its type.
 */
package app.async

import com.dalveren.threadpool.ThreadPoolType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class PoolDispatcher(private val poolType: ThreadPoolType) : CoroutineDispatcher() {
  override fun dispatch(context: CoroutineContext, block: Runnable) {
    ThreadPoolDispatch.dispatch(block, poolType)
  }

  /**
   * The safe exception handler is added after the given context, so it replaces any handler that
   * context already holds.
   */
  override fun plus(context: CoroutineContext): CoroutineContext {
    return super.plus(context + SafeGlobalScope.exceptionHandler)
  }

  companion object
}
