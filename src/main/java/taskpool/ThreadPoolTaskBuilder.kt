package taskpool

import com.dalveren.threadpool.ThreadPoolType
import java.util.concurrent.Future

/**
 * Builds one task for a shared pool: the pool type (IO by default) and the work, then runs it
 * there.
 */
class ThreadPoolTaskBuilder<T> {
    private var type: ThreadPoolType = ThreadPoolType.IO
    private var task: (() -> T)? = null

    fun setType(type: ThreadPoolType): ThreadPoolTaskBuilder<T> {
        this.type = type
        return this
    }

    fun setTask(task: () -> T): ThreadPoolTaskBuilder<T> {
        this.task = task
        return this
    }

    /** Submits the task to its pool; throws RejectedExecutionException when the pool refuses it. */
    fun execute(): Future<T> {
        val work = task ?: throw IllegalStateException("no task set")
        return type.executor.submit<T> { work() }
    }
}
