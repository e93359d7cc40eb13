/*
 * Shares one single-thread executor, so submitted tasks run one at a time in submission order.
 */
package app.offline2

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object OfflineExecutorHolder {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getExecutor(): Executor {
        return executor
    }
}
