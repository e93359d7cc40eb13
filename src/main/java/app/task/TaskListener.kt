/*
 * Callback interface that receives an AnchorTask on start, completion, failure and cancellation.
 */
package app.task

import anchors.task.AnchorTask

interface TaskListener {

    fun onTaskStarted(task: AnchorTask)
    fun onTaskCompleted(task: AnchorTask)
    fun onTaskFailed(task: AnchorTask)
    fun onTaskCancelled(task: AnchorTask)

}
