/*
 * Maps each DispatchType to a shared dispatcher: IDLE and MAIN both use the main dispatcher, and
 * IMMEDIATE uses its immediate form, which runs inline when already on the main thread.
 */
package app.async

import com.dalveren.apm.base.api.module.DispatchType
import kotlinx.coroutines.CoroutineDispatcher

fun DispatchType.toDispatcher(): CoroutineDispatcher {
  return when (this) {
    DispatchType.IDLE -> LuBanDispatchers.mainDispatcher
    DispatchType.MAIN -> LuBanDispatchers.mainDispatcher
    DispatchType.COMPUTE -> LuBanDispatchers.computeDispatcher
    DispatchType.IMMEDIATE -> LuBanDispatchers.mainDispatcher.immediate
    DispatchType.SINGLE -> LuBanDispatchers.singleDispatcher
    DispatchType.IO -> LuBanDispatchers.ioDispatcher
  }
}
