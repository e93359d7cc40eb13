/*
 * Runs a printer disconnect as a scene task: start queues the work on the print thread pool, where
 * disconnect asks the current printer handler to check this task, and success adds the elapsed
 * time to completionTime before calling succeed.
 */
package app.printer.bluetooth

import logcore.Logger2
import monitor.task.SceneTask
import print.sdk.PrinterManager

class DisconnectTask : SceneTask(null, "") {
    companion object {
        private const val TAG = "DisconnectTask"

        private fun runDisconnect(disconnectTask: DisconnectTask) {
            val curTime = System.currentTimeMillis()
            if (disconnectTask.disconnect()) {
                // This runs only when disconnect returns true; a false result leaves the task
                // without a succeed call here.
                disconnectTask.completionTime += (System.currentTimeMillis() - curTime).toInt()
                disconnectTask.succeed()
            }
        }
    }

    override fun start() {
        Logger2.info(TAG, "execute() called")
        PrinterManager.printThreadPoolExecutor.execute { runDisconnect(this) }
    }

    fun disconnect(): Boolean {
        setState(31, 0)
        val curTime = System.currentTimeMillis()
        Logger2.info(TAG, "disconnect() called")
        val printerHandler = PrinterManager.currentPrinter
        if (printerHandler == null) {
            Logger2.error(TAG, "disconnect : runningPrinter is null")
            // With no current printer, the task fails and no check is attempted.
            fail(33, 99002)
            return false
        }
        val ret = printerHandler.checkTask(this)
        if (ret) {
            // Elapsed milliseconds are recorded only when checkTask returns true.
            setState(32, (System.currentTimeMillis() - curTime).toInt())
        }
        return ret
    }

}
