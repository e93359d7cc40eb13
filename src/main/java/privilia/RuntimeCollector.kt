package privilia

import apm.tasks.TaskManager2
import app.threadpool.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Starts the runtime collection off the calling thread: installs the modules that SpearCollector
 * finds, then launches the tasks that they registered.
 */
internal object RuntimeCollector {
    fun startRuntimeCollect() {
        GlobalScope.launch(AppDispatchers.io) {
            SpearCollector.installAll()
            TaskManager2.launchTasks()
        }
    }
}
