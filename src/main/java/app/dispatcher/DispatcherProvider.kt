package app.dispatcher

import app.threadpool.AppDispatchers
import com.dalveren.apm.base.api.module.DispatchType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Maps a task's DispatchType to the dispatcher it runs on. IDLE tasks are started from the main
 * queue's idle handler, so they run on main.
 */
object DispatcherProvider {
    fun dispatcherFor(type: DispatchType): CoroutineDispatcher = when (type) {
        DispatchType.MAIN, DispatchType.IDLE -> Dispatchers.Main
        DispatchType.IMMEDIATE -> AppDispatchers.fastMain
        DispatchType.IO -> AppDispatchers.io
        DispatchType.COMPUTE -> AppDispatchers.cpu
        DispatchType.SINGLE -> AppDispatchers.single
    }
}
