/*
 * Base for printing transfer handlers: it keeps start, end and mark timestamps and reports
 * durations to a SceneTask, while subclasses supply name validation, connecting, checking, retry
 * limit, finished state and indexes. startTask resets the timers and records the start, and
 * finishTask later stamps the mark and pushes the totals to the task, so startTask must run first.
 */
package transfer

import app.params.ConnectParam
import app.params.ConvertProduct
import app.params.PrintParam
import monitor.task.SceneTask
import printer.ConnectedPrinter

abstract class TransferHandler {
    // Reading the job drops it while the handler is not finished
    var job: ConnectedPrinter? = null
        get() {
            if (!isFinished) {
                field = null
            }
            return field
        }

    var startTime = 0L
    var endTime = 0L
    var markTime = 0L

    fun finishTask(task: SceneTask) {
        // With startTime 1000 and a mark at 1250, totalTime is 250; it is added to completionTime
        // before setState receives it.
        markTime = System.currentTimeMillis()
        task.completionTime += totalTime
        task.setState(62, totalTime, elapsedTime)
    }

    open fun startTask(task: SceneTask, printParam: PrintParam, covertProduct: ConvertProduct?): Boolean {
        resetTimes()
        startTime = System.currentTimeMillis()
        return true
    }

    fun resetTimes() {
        startTime = 0L
        endTime = 0L
        markTime = 0L
    }

    abstract fun validateName(name: String): Boolean
    abstract fun connectTask(task: SceneTask, connectParam: ConnectParam): Boolean
    abstract fun checkTask(task: SceneTask): Boolean
    abstract val retryLimit: Int

    val totalTime
        get() = (markTime - startTime).toInt()

    val elapsedTime: Int
        get() = (endTime - startTime).toInt()

    abstract val isFinished: Boolean

    abstract val indexes: List<Int>

    /** Print dots per millimetre of the label: 8 for a 203 dpi printer. */
    open val dotsPerMm: Int
        get() = 8

    companion object
}
