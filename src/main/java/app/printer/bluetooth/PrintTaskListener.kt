/*
 * Callbacks for a task's start, each state change, and a failure with its code and message.
 */
package app.printer.bluetooth

import monitor.task.SceneTask

interface PrintTaskListener {

    fun onTaskStarted(task: SceneTask)

    fun onTaskStateChanged(task: SceneTask, state: Int)

    fun onTaskFailed(task: SceneTask, errCode: Int, msg: String)
}
