/*
 * Callback that receives a batch of loaded tasks; entries may be null.
 */
package app.elrirel

import androidx.annotation.WorkerThread

interface LogTaskListener {
    @WorkerThread
    fun onTasksLoaded(taskList: List<LogTask?>)
}
