package app.threadpool

import com.dalveren.threadpool.ThreadPoolType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A coroutine dispatcher that runs blocks on the shared pool of [type].
 */
class ThreadPool(private val type: ThreadPoolType) : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        type.executor.execute(block)
    }
}
