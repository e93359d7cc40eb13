/*
 * Runs offline tasks looked up by integer type from a fixed map that holds a single task under
 * type 1. schedule posts runTask onto the network executor, wrapped by SafeRunner. runTask ignores
 * unknown types and passes any exception to ErrorReporter. stopAll cancels every task.
 */
package app.offline.task

import app.core2.ServiceExecutors
import network3.ErrorReporter
import offlinetask.Task
import safe.SafeRunner

object TaskRunner {
    val tasks = mapOf<Int, Task>(
        Pair(1, Task())
    )

    @JvmStatic
    fun runTask(type: Int) {
        try {
            val task = tasks[type] ?: return
            task.run()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    fun stopAll() {
        val executor = ServiceExecutors.networkService
        for (task in tasks.values) {
            task.cancel()
        }
    }

    fun schedule(type: Int) {
        val executor = ServiceExecutors.networkService
        executor.execute(SafeRunner.wrap(Runnable {
            runTask(type)
        }))

    }

    fun scheduleAll() {
        for (key in tasks.keys) {
            schedule(key)
        }
    }


}
