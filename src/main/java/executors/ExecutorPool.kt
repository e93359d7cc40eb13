package executors

import java.util.concurrent.Executor

/**
 * The executors that the host hands to the APM SDK through ApmBuilder (io, cpu, log).
 */
class ExecutorPool private constructor() {
    @Volatile
    private var ioExecutor: Executor? = null

    @Volatile
    private var cpuExecutor: Executor? = null

    @Volatile
    private var logExecutor: Executor? = null

    fun setIoExecutor(executor: Executor) {
        ioExecutor = executor
    }

    fun setCpuExecutor(executor: Executor) {
        cpuExecutor = executor
    }

    fun setLogExecutor(executor: Executor) {
        logExecutor = executor
    }

    companion object {
        private val instance = ExecutorPool()

        @JvmStatic
        fun getInstance(): ExecutorPool = instance
    }
}
